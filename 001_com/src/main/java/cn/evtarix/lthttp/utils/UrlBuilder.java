/*
 * Builds request URLs by replacing {name} and {name = ?} placeholders in a path with values from
 * the request params. It then prefixes the host set once at init, unless the path already has an
 * http or https scheme.
 */
package cn.evtarix.lthttp.utils;

import android.text.TextUtils;

import cn.evtarix.lthttp.RequestParams2;

/**
 * 拼接URL工具类 <br/>
 * <p/>
 */
public class UrlBuilder {
    private static String host = "";

    static void setHost(String host) {
        // The host can be set only once, and an empty value is never stored, so later calls with
        // another host are ignored.
        if (TextUtils.isEmpty(UrlBuilder.host) && !TextUtils.isEmpty(host)) {
            UrlBuilder.host = host;
        }
    }

    /**
     * 根据传递的路径和参数构建URL
     *
     * @param url 路径,支持这种格式："/{id = ?}/{channel = channel}/a/b"
     * @return 最终的URL
     */
    public static String buildUrl(final String url, final RequestParams2 params) {
        if ((TextUtils.isEmpty(host) && !(url.contains("http://") || url.contains("https://")))) {
            throw new RuntimeException("没有设置HOST！URL:" + url);
        }

        return fillUrlParams(host, url, params);
    }


    /**
     * 根据给定的url,取出里面的{}元素，再从参数列表里面去匹配，再替换
     * 例如：
     * url = /v1/kids/{childId}/music
     * host = http://api.example/
     * Params:
     * key=childId，value=10001
     */
    public static String fillUrlParams(String host, String url, RequestParams2 params) {
        boolean hasMatch = true;
        // Each pass replaces the first placeholder, and the loop ends once no "{" remains. With
        // null params, placeholders stay in the URL unchanged.
        while (hasMatch && params != null) {
            if (url.contains("{")) {
                // Takes the text between the first "{" and the first "}".
                String placeHolder = url.substring(url.indexOf("{") + "{".length(), url.indexOf("}"));
                String str = "{" + placeHolder + "}";
                // All spaces are removed to form the key, so "{id = ?}" gives the key form "id=?".
                String paramsKey = placeHolder.replaceAll(" ", "");
                if (paramsKey.contains("=?")) {
                    String key = paramsKey.substring(0, paramsKey.indexOf("=?"));
                    if (params.getParam(key) == null) {
                        throw new RuntimeException("没有找到对应" + str + "的参数值！");
                    }
                    // The "=?" form keeps the name in the URL, so "/{id = ?}/a" with id=5 becomes
                    // "/id=5/a".
                    String urlKey = paramsKey.replace("=?", "=" + params.getValue(key));
                    url = url.replace(str, urlKey);
                } else {
                    // 判断是否存在该URL的参数
                    if (params.getParam(paramsKey) == null) {
                        throw new RuntimeException("没有找到对应" + str + "的参数值！");
                    }
                    // 找到了，则使用params中传递的真实值，来替代对应的url参数
                    // 例如："/v1/kids/{childId}/music", childId=10006
                    url = url.replace(str, params.getValue(paramsKey) + "");
                }
            } else {
                hasMatch = false;
            }
        }
        if (!(url.contains("http://") || url.contains("https://"))) {
            return host + url;
        }
        return url;
    }


}

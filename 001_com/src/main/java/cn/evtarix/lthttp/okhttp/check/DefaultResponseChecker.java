/*
 * Inspects the API-STATUS header of a finished request and lets it through only when the value is
 * 1. Any other value stops it. A missing header is read as -999 and reported to the callback as a
 * cancel. Any other code is reported as an error carrying that code and the request. Each outcome
 * is logged at debug level and handed to ThreadUtils.post rather than run inline.
 */
package cn.evtarix.lthttp.okhttp.check;

import cn.evtarix.lthttp.callback.TaskCallback;
import cn.evtarix.lthttp.queue.ThreadUtils;
import cn.evtarix.lthttp.utils.Logger;
import cn.evtarix.lthttp.RequestInfo;

public class DefaultResponseChecker implements ResponseChecker
{

    /**
     * 检测是否是正确的值后再回调
     */
    @Override
    public boolean check(final RequestInfo requestInfo, final TaskCallback taskCallback) {
        // A missing header defaults to -999, so a header that really says -999 is handled the same
        // as no header. A value that is not an integer makes parseInt throw NumberFormatException
        // out of check.
        final int status = Integer.parseInt(requestInfo.getHeaders().getOrDefault("API-STATUS", "-999"));
        if (status != 1) {
            if (status == -999) {
                ThreadUtils.post(new Runnable()
                {
                    @Override
                    public void run() {
                        Logger.debug("网络请求", "请求失败" + " -- requestCode：" + requestInfo.getDuration()
                                             + " -- 状态码为：" + status);
                        taskCallback.onCancel(requestInfo.getDuration());
                    }
                });
            } else {
                ThreadUtils.post(new Runnable()
                {
                    @Override
                    public void run() {
                        Logger.debug("网络请求", "请求响应" + " -- requestCode：" + requestInfo.getDuration()
                                             + " -- 其他状态：" + status + " -- body：" + requestInfo.getJsonResult().getBody());
                        taskCallback.onError(requestInfo.getDuration(), status, requestInfo);
                    }
                });
            }
            return false;
        }
        return true;
    }

}

/*
 * Carries the outcome of one request to a TaskCallback: URL, status code, response body, headers,
 * the OkHttp Request, duration and tag. The body is wrapped in a JsonResult and the headers in a
 * StringMap when they are set.
 */
package cn.evtarix.lthttp;

import com.squareup.okhttp.Request;

import java.util.Map;

public class RequestInfo {
    private String url;
    private int statusCode;
    private JsonResult jsonResult;
    private StringMap headers;
    private Request request;
    private long duration;
    private String tag;
    private boolean cacheable;

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public RequestInfo() {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    /**
     * Wraps the body at set time; getJsonResult returns null until this is called.
     */
    public void setResponseBody(String responseBody) {
        this.jsonResult = new JsonResult(responseBody);
    }

    public StringMap getHeaders() {
        return headers;
    }

    /**
     * The map reference is kept, not copied, by StringMap. A null map is accepted, and lookups
     * then return their defaults.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = new StringMap(headers);
    }

    public void setRequest(Request request) {
        this.request = request;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

/*
 * Holds the error code and message handed to ResultCallback.onError. The networkError factory uses
 * code -999.
 */
package cn.evtarix.lthttp;

public class HttpError {
    public int code;
    public String message;

    public HttpError() {
    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HttpError networkError() {
        return new HttpError(-999, "网络异常");
    }

    public String getMessage() {
        return message;
    }
}

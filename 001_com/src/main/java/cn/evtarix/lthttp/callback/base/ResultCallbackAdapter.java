/*
 * Turns TaskCallback failures into ResultCallback errors and leaves onSuccess to subclasses, which
 * parse the RequestInfo into T. A cancel is reported as HttpError.networkError(). An error carries
 * the status code, with the request URL as its message. With a null callback, failures are
 * dropped.
 */
package cn.evtarix.lthttp.callback.base;

import cn.evtarix.lthttp.HttpError;
import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.callback.ResultCallback;

public abstract class ResultCallbackAdapter<T> extends AbstractTaskCallback {
    private ResultCallback<T> callback;

    public ResultCallbackAdapter(ResultCallback<T> callback) {
        this.callback = callback;
    }


    @Override
    public void onCancel(long id) {
        if (callback!=null){
            callback.onError(HttpError.networkError());
        }
    }

    @Override
    public void onError(long id, int statusCode, RequestInfo requestInfo) {
        if (callback!=null){
            HttpError error = new HttpError();
            error.code = statusCode;
            error.message = requestInfo.getUrl();
            callback.onError(error);
        }
    }

}

/*
 * Typed result listener: receives the parsed value or an HttpError.
 */
package cn.evtarix.lthttp.callback;

import cn.evtarix.lthttp.HttpError;

public interface ResultCallback<T> {
    public void onSuccess(T t);

    public void onError(HttpError error);
}

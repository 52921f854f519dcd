/*
 * Supplies empty onCancel, onError and onStart so subclasses need only implement onSuccess. Errors
 * and cancels are ignored unless overridden.
 */
package cn.evtarix.lthttp.callback.base;

import cn.evtarix.lthttp.RequestInfo;
import cn.evtarix.lthttp.callback.TaskCallback;

/**
 * TaskCallback抽象类
 *
 */
public abstract class AbstractTaskCallback implements TaskCallback {
    @Override
    public void onCancel(long id) {
    }

    @Override
    public void onError(long id, int statusCode, RequestInfo responseBody) {
    }

    @Override
    public void onStart(long id) {
    }
}

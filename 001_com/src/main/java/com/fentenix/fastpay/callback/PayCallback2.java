package com.fentenix.fastpay.callback;

/**
 * Result sink for one pay flow; BaseActivity calls onCancel on it through PayFlow.callback when
 * the user quits.
 */
public interface PayCallback2 {

    void onSuccess();

    void onCancel();


    /**
     * @param code    失败原因
     * @param message 失败信息
     */
    void onError(int code, String message);

    // The screens report under these names.
    default void onPaySuccess() {
        onSuccess();
    }

    default void onPayCancel() {
        onCancel();
    }

    default void onPayFail(int code, String message) {
        onError(code, message);
    }

    default void onPayResult(int code, String message) {
        onError(code, message);
    }
}

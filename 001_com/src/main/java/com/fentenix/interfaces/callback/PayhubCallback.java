package com.fentenix.interfaces.callback;

import android.os.Handler;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.utils.Logger;

/**
 * Every stage except onPay must be implemented. The reserved bundle varargs may arrive as an empty
 * array.
 */
public abstract class PayhubCallback {

    private static final String TAG = "PayhubCallback";

    /**
     * @param retCode 下单失败错误码
     * @param errMsg  错误信息
     * @param bundle  预留参数
     */
    public abstract void onOrderFail(int retCode, String errMsg, Object... bundle);

    /**
     * 下单成功
     */
    public abstract void onOrderSuccess(String userId, String token, Integer expire);

    /**
     * 开始放起支付之前，用户预处理业务数据的时候
     */
    public abstract void onPrePay();

    /**
     * 下单之前
     */
    public abstract void onPreOrder();

    /**
     * 开始唤起支付界面
     *
     * @param msgHandler 用于等待支付结果
     */
    public void onPay(Handler msgHandler){
        // The default only logs. Override it to wait on msgHandler; otherwise the calling activity
        // has to handle the pay result.
        Logger.info(TAG, "onPay(Handler)," +
                "支付结果需要在上层activity处理");
    };

    /**
     * @param retCode 支付失败错误码
     * @param errMsg  错误信息
     */
    public abstract void onPayFail(int retCode, String errMsg);

    /**
     * @param transNo 支付成功之后的订单交易流水号
     * @param timeout 查询交易结果的超时时间，单位秒，在超时时间内调用
     *                queryPayResult接口查询交易结果，超过这个时间调用API 查询 订单状态；
     */
    public abstract void onPaySuccess(String transNo, Integer timeout);

    public abstract void onPreQueryPayResult();

    /**
     * @param retCode  查询支付结果失败错误码
     * @param errMsg   错误信息
     * @param bundle   预留参数
     */
    public abstract void onQueryPayResultFail(int retCode, String errMsg, Object... bundle);

    /**
     * @param queryRsp 返回交易信息，提供给上层
     */
    public abstract void onQueryPayResultSuccess(QueryRsp queryRsp);

}

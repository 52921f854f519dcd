package com.ralsavel.sdk.model;

/**
 * 爱贝支付下单数据（dopay 返回的 pay_data）
 */
public class IOrderInfo {
    private String transid;
    private String appid;

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}

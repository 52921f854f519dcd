/*
 * Carries one payment request between Android components as a Parcelable: the CP order number,
 * zone, role, price, product name, callback address and pass-through data. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel stores values by
 * position, not by name. CREATOR is the hook the framework uses to rebuild instances from a
 * Parcel.
 */
package com.ralsavel.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable{
    /*
     * 划区
     */
    private String zoneName;

    /*
     * 角色名
     */
    private String roleName;

    /*
     * 金额
     */
    private double price;

    /*
     * 产品名字
     */
    private String waresname;

    /*
     * cp订单号
     */
    private String cpTradeNo;

    /*
     * 提供方回调的地址
     */
    private String notifyUrl;

    /*
     * 透传字段
     */
    private String cpprivateinfo;

    /**
     * Leaves every string null and price at 0.0; fill the fields with the setters afterwards.
     */
    public PayInfo() {
    }

    /**
     * cpTradeNo comes first in the argument list even though it is declared last among the fields,
     * so callers must pass it before zoneName.
     */
    public PayInfo(String cpTradeNo,String zoneName, String roleName, double price, String waresname, String notifyUrl, String cpprivateinfo) {
        this.zoneName = zoneName;
        this.roleName = roleName;
        this.price = price;
        this.waresname = waresname;
        this.notifyUrl = notifyUrl;
        this.cpprivateinfo = cpprivateinfo;
        this.cpTradeNo = cpTradeNo;
    }

    public String getCpTradeNo() {
        return cpTradeNo;
    }

    public void setCpTradeNo(String cpTradeNo) {
        this.cpTradeNo = cpTradeNo;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getWaresname() {
        return waresname;
    }

    public void setWaresname(String waresname) {
        this.waresname = waresname;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCpprivateinfo() {
        return cpprivateinfo;
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        this.cpprivateinfo = cpprivateinfo;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is cpTradeNo, zone, role, price, wares, notify URL, private info.
        // PayInfo(Parcel) reads in exactly this order, so any new field must be added at the same
        // position in both places.
        dest.writeString(this.cpTradeNo);
        dest.writeString(this.zoneName);
        dest.writeString(this.roleName);
        dest.writeDouble(this.price);
        dest.writeString(this.waresname);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.cpprivateinfo);
    }

    /**
     * Mirrors writeToParcel step by step. Reading out of order would, for example, take the double
     * from bytes written as a string.
     */
    protected PayInfo(Parcel in) {
        this.cpTradeNo = in.readString();
        this.zoneName = in.readString();
        this.roleName = in.readString();
        this.price = in.readDouble();
        this.waresname = in.readString();
        this.notifyUrl = in.readString();
        this.cpprivateinfo = in.readString();
    }

    public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new PayInfo[size];
        }
    };
}

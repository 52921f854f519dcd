/*
 * Holds the state of one card-entry field (its filled-in value, a hint and an enabled flag) and
 * maps the five field-key constants to their Chinese display labels through getLabel. An instance
 * carries no key of its own, so callers pair each one with a constant.
 */
package com.fentenix.fastpay.model;

public class CardInfo {

    public static final String CARDNUM = "CardNum";
    public static final String CARDTYPE = "CardType";
    public static final String PHONENUM = "PhoneNum";
    public static final String CDTNUM = "CDTNum";
    public static final String USERNAME = "UserName";

    private boolean enabled = false;
    private String value;// 填充对应的值
    /**
     * The hint starts as an empty string, while value starts as null.
     */
    private String hint = "";

    public CardInfo() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Throws NullPointerException on a null key; an unknown key gives "".
     */
    public static String getLabel(String key) {
        // Keys are matched exactly and case-sensitively, so "cardnum" falls through to the empty
        // label.
        if (key.equals(CARDNUM))
            return "银行卡号";
        if (key.equals(CARDTYPE))
            return "银行卡类型";
        if (key.equals(PHONENUM))
            return "银行卡预留手机号";
        if (key.equals(CDTNUM))
            return "证件号码";
        if (key.equals(USERNAME))
            return "持卡人姓名";
        return "";
    }
}

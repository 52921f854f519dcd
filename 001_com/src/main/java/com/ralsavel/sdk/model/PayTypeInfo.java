/*
 * Holds one order number and the list of payment options offered for it. Each nested entry carries
 * a code, a display name, an icon reference and an on/off flag, and every field is reached through
 * getters and setters. Nothing here checks or filters the list; callers decide how to use entries
 * whose flag is off.
 */
package com.ralsavel.sdk.model;

import java.util.List;

public class PayTypeInfo {
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    /**
     * Returns the stored list itself, which is null until setPaycontroll has been called.
     */
    public List<PaycontrollBean> getPaycontroll() {
        return paycontroll;
    }

    public void setPaycontroll(List<PaycontrollBean> paycontroll) {
        this.paycontroll = paycontroll;
    }

    /**
     * Declared after its accessors; its position has no effect on behaviour.
     */
    private List<PaycontrollBean> paycontroll;

    public static class PaycontrollBean {
        private String payCode;
        private boolean isOn;
        private String payName;
        private String payIco;

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        /**
         * The getter for the boolean isOn is named isIsOn, so JavaBeans introspection sees a
         * property called isOn.
         */
        public boolean isIsOn() {
            return isOn;
        }

        public void setIsOn(boolean isOn) {
            this.isOn = isOn;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getPayIco() {
            return payIco;
        }

        public void setPayIco(String payIco) {
            this.payIco = payIco;
        }
    }
}

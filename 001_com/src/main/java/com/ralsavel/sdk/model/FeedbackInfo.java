/*
 * Serializable record of one feedback entry with its operator, status, image addresses and
 * timestamps.
 */
package com.ralsavel.sdk.model;

import java.io.Serializable;

public class FeedbackInfo implements Serializable{
    public int id;
    public int operator_id;
    public String operator;
    public String content;
    public String status;
    public String files;  //图片地址
    public String updated_at;
    public String created_at;
}

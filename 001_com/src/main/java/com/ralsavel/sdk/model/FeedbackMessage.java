/*
 * Plain field holder for one feedback message, with a flag for system messages.
 */
package com.ralsavel.sdk.model;

public class FeedbackMessage {
    public int id;
    public String content;
    public String status;
    public String operator;
    public boolean sysMsg;
    public String imgUrl;
    public String created_at;
}

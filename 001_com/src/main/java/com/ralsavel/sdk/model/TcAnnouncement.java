package com.ralsavel.sdk.model;

/**
 *  用户中心 公告实体类
 */
public class TcAnnouncement {
    /**
     * Each of the three stays null until assigned.
     */
    public Announcement place ;         // 悬浮广播
    public FeedbackInfo first_feedback_data; // 反馈回复
    public Announcement first_pushmessage_data; // 推送消息
}

/*
 * Serializable announcement record whose snake_case fields follow server names, plus a haveRead
 * flag.
 */
package com.ralsavel.sdk.model;

import java.io.Serializable;

/**
 * 公告实体类
 *
 */
public class Announcement implements Serializable {
    public String title;
    public String content;
    public String created_at;
    public String updated_at;
    public int operator_id;
    public String operator;
    public int gameid;      //消息对应的游戏
    public int status;      //消息的状态
    public String showplace;//消息显示的位置
    public int total;
    public String pushed_at;
    /**
     * Starts at -1 rather than 0, so an object whose id was never assigned is distinguishable.
     */
    public int id = -1;
    public boolean haveRead;

}

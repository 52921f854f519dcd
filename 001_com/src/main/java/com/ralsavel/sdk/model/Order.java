/*
 * Mutable order record whose snake_case fields hold identifiers, payment method, game and role
 * details, callback status and timestamps, plus a UI expand flag.
 */
package com.ralsavel.sdk.model;

public class Order {

    public int id;
    public String order_sn;
    public int user_id;
    public String nickname;
    public int vendor_id;
    public String cp_id;
    public String pay_method;
    public String pay_method_real;
    public int platform_received;
    public String trade_sn;
    public String platform_received_at;
    public String created_at;
    public String updated_at;
    public String game_name;
    public String server_name;
    public String role_name;
    public int status;
    public String return_url;
    public String return_data;
    public String operator;
    public int operator_id;
    public String wares_name;
    public int notice_status; //回调状态
    public String noticed_at;
    public String related_order; //关联订单
    public String cp_order_sn; //CP订单号
    /**
     * The amounts pay and spend are strings, so they must be parsed before any arithmetic.
     */
    public String pay; //金额
    public String spend;

    //额外UI字段
    public boolean isOpen = false;//控制订单是否展开

}

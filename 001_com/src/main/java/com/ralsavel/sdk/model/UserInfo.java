package com.ralsavel.sdk.model;

/**
 * 用户信息（登录接口返回，按 JSON 保存）
 */
public class UserInfo {
    public String id;
    public String mobile;
    public String email;
    public String token;
    public String avatar;
    public String nickname;

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", mobile=" + mobile + ", email=" + email + ", avatar=" + avatar
                + ", nickname=" + nickname + "}";
    }
}

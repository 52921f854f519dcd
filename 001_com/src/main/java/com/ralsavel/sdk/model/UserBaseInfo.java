package com.ralsavel.sdk.model;

/**
 * 账号历史中的一条：用户名、token 和密码长度（只存长度，不存密码）
 */
public class UserBaseInfo {
    private String userName;
    private String token;
    private String passWordLength = "0";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassWordLength() {
        return passWordLength;
    }

    public void setPassWordLength(int passWordLength) {
        this.passWordLength = String.valueOf(passWordLength);
    }

    public void setPassWordLength(String passWordLength) {
        this.passWordLength = passWordLength;
    }
}

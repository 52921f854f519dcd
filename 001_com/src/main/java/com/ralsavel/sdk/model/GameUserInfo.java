package com.ralsavel.sdk.model;

/**
 * 游戏角色信息（区服、角色名、CP ID），由游戏填写后传给 submitZoneInfo
 */
public class GameUserInfo {
    private String zoneName;
    private String roleName;
    private String cpId;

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

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
}

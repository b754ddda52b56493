/*
 * Plain profile holder with a getter and setter for each of eight string fields. Nothing here
 * checks or converts the values, so any field stays null until it is set or read back.
 */
package com.game.sdk.bean;

/**
 * The logged-in user's profile, cached in the preferences under YTAppService.userInfoKey.
 */
public class UserInfoBean {
    private String id;
    private String username;
    private String nickname;
    /**
     * Kept as text like every other field, so no number format is enforced here.
     */
    private String remain;
    private String avatar;
    private String mobile;
    /**
     * Stored as text and never checked here.
     */
    private String realName;
    private String realID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealID() {
        return realID;
    }

    public void setRealID(String realID) {
        this.realID = realID;
    }
}

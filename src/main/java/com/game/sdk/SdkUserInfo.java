package com.game.sdk;

/**
 * The logged-in user.
 */
public class SdkUserInfo {
    public String mem_id;
    public String user_token;
}

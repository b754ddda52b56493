package com.game.sdk.domain;

/**
 * A saved login.
 */
public class UserInfo {
    public String username;
    public String password;
}

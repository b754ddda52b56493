package com.game.sdk.domain;

/**
 * What a successful login reports.
 */
public class LogincallBack {
    public String mem_id;
    public String user_token;
}

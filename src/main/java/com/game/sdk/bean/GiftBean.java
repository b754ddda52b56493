package com.game.sdk.bean;

/**
 * A gift, read by Gson.
 */
public class GiftBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}

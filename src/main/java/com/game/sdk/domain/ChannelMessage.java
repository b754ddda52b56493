package com.game.sdk.domain;

/**
 * A pay channel from the init data.
 */
public class ChannelMessage {
    public int id;
    public String name;
    public String title;
    public String code;

    public ChannelMessage(int id, String name, String title, String code) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.code = code;
    }
}

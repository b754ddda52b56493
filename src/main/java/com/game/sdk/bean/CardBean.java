/*
 * A voucher that Gson fills; the pay screen lists its name and money and sends its id.
 */
package com.game.sdk.bean;

/**
 * A voucher, read by Gson.
 */
public class CardBean {
    private String id;
    private String name;
    private String money;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }
}

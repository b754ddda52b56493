package com.game.sdk;

/**
 * Device fields sent with every SDK request.
 */
public class DeviceMsg {
    public String imeil;
    public String userua;
    public String deviceinfo;
}

package com.game.sdk.bean;

/**
 * Pay settings version, read by Gson; no field of it is shown.
 */
public class GmVersionBean {
}

/*
 * Integer codes naming kinds of result message for the front end: none, SDK init, login, logout,
 * pay, exit and share.
 */
package com.fy.evvavio.sdk;

/**
 * 消息回执类型 前端用
 *
 */

class MsgType {
    /*0=无意义*/
    public static final int NONE = 0;

    /*1=SDK初始化*/
    public static final int INIT_SDK = 1;

    public static final int LOGIN = 3;

    public static final int LOGOUT = 4;

    public static final int PAY = 5;

    /*8=游戏退出*/
    public static final int EXIT = 8;

    //分享
    public static final int SHAREMSG = 17;

}

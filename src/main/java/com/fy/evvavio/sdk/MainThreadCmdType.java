/*
 * Command codes that MainActivity passes to MainThread.send and handleMessage switches on; each
 * must be distinct for that switch to compile, and 3 is unassigned.
 */
package com.fy.evvavio.sdk;

class MainThreadCmdType {

    public static final int INITSDK = 0;
    public static final int DOLOGIN = 1;
    public static final int DOLOGOUT = 2;
    public static final int SWITCHLOGIN = 8;
    public static final int DOPAY = 4;
    public static final int EXITGAMEONEXITS = 10;
    public static final int REPORT = 6;
    public static final int SHARE = 7;
    public static final int EXIT = 5;

    public static final int DOWNLOAD = 9;

}

package com.fy.evvavio.sdk;

/**
 * 用于Unity返回的结果 是否成功 0 成功  -1 其他错误
 *
 */

class ResultType {

    //成功
    public static final int OK = 0;

    //其他错误
    public static final int COMMFAIL = -1;

}

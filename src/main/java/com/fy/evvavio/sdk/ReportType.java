/*
 * Report kinds the front end sends as dataType; DataReport maps each except OTHER to an SDK code.
 */
package com.fy.evvavio.sdk;

/**
 * 上报类型
 *
 */

class ReportType {

	public static final int OTHER = -1;

	public static final int LOGIN = 1;

	public static final int CREATEROLE = 2;

	public static final int LEVELUP = 3;

	public static final int SELECTSERVER = 13;

	public static final int EXITGAME = 19;

}

/*
 * Builds JSON messages about SDK events (init, login, logout, pay, share, exit) and hands them to
 * Unity through UnitySendMessage. Each public sender lays out a flat array of alternating keys and
 * values. sendPairs turns that array into one JSON object, so every message carries "msgtype" and
 * "result" plus fields for that event. Null text is replaced by empty strings beforehand.
 */
package com.fy.evvavio.sdk;

import com.unity3d.player.UnityPlayer;
import com.evvavio.sdk.verify.UToken;

import org.json.JSONStringer;

class UnityMsgSender {
	
	/**
	 * Unity routes the string to a method named onSdkMessage on a scene object named "Root", so
	 * renaming either on the Unity side breaks delivery.
	 */
	private static void send(String msg){
		UnityPlayer.UnitySendMessage("Root", "onSdkMessage", msg);
	}
	
	public static void sendExit() {
		Object[] pairs = new Object[]{
			"msgtype",	MsgType.EXIT,
			"result",	ResultType.OK			
		};
		sendPairs(pairs);
	}

	public static void sendInitSdk(int result, String info) {
		Object[] pairs = new Object[]{
			"msgtype",	MsgType.INIT_SDK,
			"result",	result,
			"msg",	        toDefaultString(info)	
		};
		sendPairs(pairs);
	}

	public static void sendLoginFail(int result, String info) {
		Object[] pairs = new Object[]{
			"msgtype",	MsgType.LOGIN,
			"result",	result,
			"msg",	toDefaultString(info)
		};
		sendPairs(pairs);
	}

	/**
	 * "others" is sent as its toString() text, or as "" when absent; userid is passed as-is, so
	 * sendPairs serializes it by its runtime type.
	 */
	public static void sendLoginSucc(UToken token) {
		Object[] pairs = new Object[]{
			"msgtype",	MsgType.LOGIN,
			"result",	ResultType.OK,
			"token",	toDefaultString(token.getToken()),
			"userid",	token.getUserID(),
			"username",	toDefaultString(token.getUsername()),
			"sdkUserid",	toDefaultString(token.getSdkUserID()),
			"sdkUsername",  toDefaultString(token.getSdkUsername()),
                        
			"extension",  toDefaultString(token.getExtension()),
                        "suid", toDefaultString(token.getSuid()),
                        "others",  token.getOthers() != null ? token.getOthers().toString() : "",
                        
		};
		sendPairs(pairs);
	}

	public static void sendLogout() {
		Object[] pairs = new Object[]{
			"msgtype",		MsgType.LOGOUT,
			"result",		ResultType.OK
		};
		sendPairs(pairs);
	}

	/**
	 * Reads args as key/value pairs: six elements give three passes, pairing args[0]/args[1],
	 * args[2]/args[3] and args[4]/args[5]. The integer division drops a trailing unpaired key, and
	 * a key that is not a String makes the cast throw.
	 */
	private static void sendPairs(Object args[]) {
		try {
			JSONStringer js = new JSONStringer();
			js.object();
			for(int i = 0; i < args.length / 2; ++i) {
				String key = (String) args[2 * i];
				Object value = args[2 * i + 1];
				// Values are written according to their runtime type. Anything else, including
				// null or a non-String object, becomes the text "<typeerror>", so MsgType and
				// ResultType values arrive intact only if they are boxed numbers, booleans or
				// strings.
				if(value instanceof Integer) {
					js.key(key).value(((Integer)value).intValue());
				} else if(value instanceof Double) {
					js.key(key).value(((Double)value).doubleValue());
				} else if(value instanceof Float) {
					js.key(key).value(((Float)value).floatValue());
				} else if(value instanceof Long) {
					js.key(key).value(((Long)value).longValue());
				} else if(value instanceof java.lang.Boolean) {
					js.key(key).value(((Boolean)value).booleanValue());
				} else if(value instanceof String) {
					js.key(key).value((String)value);
				} else {
					js.key(key).value("<typeerror>");
				}
			}
			js.endObject();
			send(js.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendPayFail(String info) {
		Object[] pairs = new Object[]{
			"msgtype",		MsgType.PAY,
			"result",		ResultType.COMMFAIL,
			"msg",		    toDefaultString(info)
		};
		sendPairs(pairs);
	}

	public static void sendPaySucc(String info) {
		Object[] pairs = new Object[]{
			"msgtype",		MsgType.PAY,
			"result",		ResultType.OK,
			"msg",		    toDefaultString(info)
		};
		sendPairs(pairs);
	}

	public static void sendShare(int state, String info) {
		Object[] pairs = new Object[]{
			"msgtype",		MsgType.SHAREMSG,
			"result",		state,
			"data", 	    toDefaultString(info)
		};
		sendPairs(pairs);
	
	}

	/**
	 * Keeps text fields from falling through to the "<typeerror>" branch in sendPairs when a value
	 * is null.
	 */
	private static String toDefaultString(String text) {
		return text == null ? "" : text;
	}
	
}

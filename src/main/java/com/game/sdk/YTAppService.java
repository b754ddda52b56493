/*
 * Process-wide state in public static fields with no locking, so any thread may read or overwrite
 * them. YTSDKManager's constructor fills appId, clientId, clientKey, agentgame and deviceMsg from
 * the settings and the device.
 */
package com.game.sdk;

import com.game.sdk.domain.ChannelMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared state of the channel SDK, filled from the settings file, the device and the server.
 */
public class YTAppService {
    public static String appId;
    public static String version = "2.2";
    public static String agentgame;
    public static String clientKey;
    public static String ipAddrId;
    public static String gameId;
    public static String catalogId;
    public static String ip;
    public static String announcement;
    public static String initText;
    public static String qq;
    public static String wx;
    public static String qqGroup;
    public static String heartbeatKey;
    public static int clientId;
    public static int initFlag;
    public static int initSwitch;
    /**
     * Seconds; startalarmManager converts it to milliseconds, so 30 becomes 30000.
     */
    public static int heartbeatCycle;
    public static boolean isLogin;
    public static DeviceMsg deviceMsg;
    public static SdkUserInfo userInfo;
    /**
     * A cached pool reuses idle threads and creates new ones without limit.
     */
    public static Executor executor = Executors.newCachedThreadPool();
    public static List<ChannelMessage> channelList = new ArrayList<ChannelMessage>();
    public static Map<String, String> payWayMap = new HashMap<String, String>();
    /** Preferences key of the cached UserInfoBean. */
    public static String userInfoKey = "userInfobean";
    /** Preferences key of the session id. */
    public static String sessionIdKey = "session_id";
}

package com.game.sdk.init;

/**
 * URL常量
 */
public final class UrlConstants {

    /** 服务器初始化接口 */
    private static String initUrl = "https://sdk.platform.example/sdk/init.php";

    /** 服务器初始化接口（支付相关） */
    private static String initPayUrl = "https://sdk.platform.example/sdk/initpay.php";

    /** 根据IP获取城市ID代码 */
    private static String ipLookupUrl = "http://ip.taobao.com/service/getIpInfo.php?ip=";

}

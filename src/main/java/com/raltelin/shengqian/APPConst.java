/*
 * App-wide settings kept as public static fields: a build tag, server and product codes, debug and
 * x86 flags, notification limits, and the keys and IDs for the Umeng, WeChat, Weibo, QQ and Sina
 * SDKs. No field is final, so any of them can be reassigned at runtime, and every reader sees the
 * change.
 */
package com.raltelin.shengqian;

public class APPConst {

    public static String BUILD_AT = "";

    public static String IP = "aHR0cHM6Ly9vaWwuN3podWxpLmNu";

    public static String UMENG_KEY = "YOUR_UMENG_KEY";

    public static String XCODE = "oil";

    public static boolean DEBUG;
    public static boolean X86;
    public static int NOTIFICATION_COUNT = 3;//可以显示几条
    public static int NOTIFICATION_ICON  = R.mipmap.ic_launcher;//通知icon

    public static int sys_num;

    public static String Wx_app_id   = "YOUR_WX_APP_ID";
    public static String Wx_app_sercet  = "YOUR_WX_APP_SECRET";

    public static String WECHAT_APPID    = "YOUR_WECHAT_APP_ID";
    public static String WECHAT_SECRET   = "YOUR_WECHAT_SECRET";

    public static String Weibo_key	  = "YOUR_WEIBO_KEY";
    public static String Weibo_sercet    = "YOUR_WEIBO_SECRET";
    public static String Weibo_url       = "";

    public static String QQ_APPID        = "YOUR_QQ_APP_ID";
    public static String Qq_zone_id      = "YOUR_QQ_ZONE_ID";
    public static String Qq_zone_key     = "YOUR_QQ_ZONE_KEY";

    public static String SINA_APP_KEY    = "YOUR_SINA_APP_KEY";

    /**
     * All the SDK names sit in one string, separated by commas.
     */
    public static String SDKS= "weixin,alipay_sdk,google";
}

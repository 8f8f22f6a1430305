/*
 * Holds compile-time push settings: an app key, a push secret, per-vendor channel ids and keys, a
 * log tag and an on/off switch.
 */
package com.app.model;

public class UmengPushConfig {
    /**
     * 友盟appkey
     */
    public static final String UMENG_APP_ID = "";

    // 友盟推送密钥
    public static final String UMENG_PUSH_SECRET = "";

    // 厂商通道的AppID和AppKey
    public static final String MI_PUSH_ID = "";
    public static final String MI_PUSH_KEY = "";

    /**
     * This vendor pair is a key plus a secret, not an id plus a key like the others.
     */
    public static final String OPPO_PUSH_KEY = "";
    public static final String OPPO_PUSH_SECRET = "";

    public static final String MEIZU_PUSH_ID = "";
    public static final String MEIZU_PUSH_KEY = "";

    //Debug UmengMessageHandler 日志显示
    public static final String UMENG_TAG = "umeng_tag";

    //是否引入umeng或友盟的相关包
    public static final boolean isSupport = false;
}

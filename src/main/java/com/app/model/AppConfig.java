/*
 * Mutable startup settings: server address, build and channel strings, service and activity
 * classes, notification and icon resources, third-party app ids and flags. The constructor fills
 * only version_code, and the caller sets every other field. RuntimeData reads ip from here to
 * build request URLs.
 */
package com.app.model;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.app.controller.IFunctionRouter;

/**
 * 应用配置，由 Application 在启动时填写后交给 IAppController.appStart
 */
public class AppConfig {
    /** 服务器地址 */
    public String ip;
    public String xCode;
    public String buildAt;
    public String sdks;
    public String umengKey;
    /**
     * Defaults to an empty string rather than null, so it can be concatenated or compared without
     * a null check.
     */
    public String channel = "";
    public int version_code;
    public Class<? extends Service> service;
    public Class<? extends Service> umengPushService;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    /**
     * This resource id and the two notification resource ids start at -1, not 0.
     */
    public int iconResourceId = -1;
    /** 需要创建桌面快捷方式的 Activity 类名，空则不创建 */
    public String shortcutClassName;
    public int notificationCount;
    public int notificationIcon = -1;
    public int notificationImg = -1;
    public boolean useOtherLocationSDK;
    public boolean isColdBoot;
    public IFunctionRouter appFunctionRouter;
    public QQConfig qqConfig;
    public WeChatConfig weChatConfig;
    private boolean debug;
    private boolean useZip;

    public AppConfig(Context context) {
        try {
            // Any failure while reading the package info, such as a package name that is not
            // found, sets version_code to 0 instead of throwing.
            version_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            version_code = 0;
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public void setUseZip(boolean useZip) {
        this.useZip = useZip;
    }

    public static class QQConfig {
        public String appId;

        public QQConfig(String appId) {
            this.appId = appId;
        }
    }

    public static class WeChatConfig {
        public String appId;
        public String secret;

        public WeChatConfig(String appId, String secret) {
            this.appId = appId;
            this.secret = secret;
        }
    }
}

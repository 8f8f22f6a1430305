/*
 * Process-wide singleton that holds app state: context, config, sid, login flag, current Activity,
 * and the last known latitude and longitude. The sid is kept the same in three places. These are
 * this field, the HTTPCaller common fields sent with every request, and SPManager storage, which
 * initLazy reads back once per process. getURL resolves relative paths against the configured
 * server address. getLocation refreshes the stored coordinates before passing the result on.
 */
package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.model.net.HTTPCaller;
import com.app.util.GaoDeLocationManager;
import com.app.util.SPManager;

/**
 * 运行时数据：上下文、配置、sid（重启后仍保留）、登录状态、当前界面和位置
 */
public class RuntimeData {
    private static final String KEY_SID = "sid";
    private static RuntimeData instance;

    public boolean isNetUsable = false;
    public boolean isInit = false;
    /** 纬度、经度，未定位时为空 */
    public String latitude = "";
    public String longitude = "";

    private Context context;
    private AppConfig appConfig;
    private String sid;
    private boolean loginStatus;
    private Activity currentActivity;
    private int open_mobile_event = -1;
    private boolean hasNewVersion;
    private String userId;

    /**
     * Created lazily on the first call, and synchronized so that two threads cannot each create an
     * instance.
     */
    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    /** 读取保存的数据（sid），只执行一次，直到 isInit 被置为 false */
    public void initLazy() {
        // isInit is public, so setting it back to false makes the next call reload the saved sid.
        if (isInit) return;
        isInit = true;
        String saved = SPManager.getInstance().getString(KEY_SID);
        // An empty saved value leaves sid as it was and adds no sid common field.
        if (!TextUtils.isEmpty(saved)) {
            sid = saved;
            HTTPCaller.Instance().updateCommonField(KEY_SID, saved);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public String getSid() {
        return sid;
    }

    /** sid 作为公共字段随每个请求发送，并保存下来 */
    public void setSid(String sid) {
        this.sid = sid;
        HTTPCaller.Instance().updateCommonField(KEY_SID, sid);
        // null is stored as an empty string, and updateCommonField also turns null into an empty
        // string. So after sid is cleared and the app restarts, initLazy finds nothing and sid
        // stays null.
        SPManager.getInstance().putString(KEY_SID, sid == null ? "" : sid);
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public int getOpen_mobile_event() {
        return open_mobile_event;
    }

    public void setOpen_mobile_event(int open_mobile_event) {
        this.open_mobile_event = open_mobile_event;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThemeVersion() {
        return "0";
    }

    /** 服务器地址与路径拼接，完整的 http(s) 地址原样返回 */
    public String getURL(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getCurrentServerUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    public String getCurrentServerUrl() {
        // setAppConfig must have been called first, otherwise this throws NullPointerException.
        return appConfig.ip;
    }

    public String getCommonFieldString() {
        return HTTPCaller.Instance().getCommonFieldString();
    }

    public boolean hasLocation() {
        return !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
    }

    /** 设备定位，成功后保存经纬度 */
    public void getLocation(final RequestDataCallback<double[]> callback) {
        new GaoDeLocationManager(context).getLocation(new RequestDataCallback<double[]>() {
            @Override
            public void dataCallback(double[] location) {
                // On failure the stored coordinates keep their previous values, but the callback
                // is still called, with null.
                if (location != null) {
                    latitude = String.valueOf(location[0]);
                    longitude = String.valueOf(location[1]);
                }
                callback.dataCallback(location);
            }
        });
    }
}

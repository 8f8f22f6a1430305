/*
 * Contract for the app-wide controller. It covers startup, access to the config and function
 * router, tracking the current activity, navigation that carries a Form parameter, URL building, a
 * temporary key-value store, service-backed update checks and downloads, shortcuts, in-app
 * broadcasts and network status.
 */
package com.app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;

/**
 * 应用的全局控制器
 */
public interface IAppController {

    /**
     * In AppController this stores the context and config in RuntimeData, where most other methods
     * read them, so it has to run first.
     */
    void appStart(Application application, AppConfig config, RuntimeData runtimeData);

    AppConfig getAppConfig();

    IFunctionRouter getFunctionRouter();

    Activity getCurrentActivity();

    CoreActivity getCurrentCoreActivity();

    /**
     * @param form    传给目标界面的参数，目标界面用 getParam 取出
     * @param destroy 是否关闭当前界面
     * @param flag    Intent 的 flags，-1 表示不设置
     */
    void goTo(Class<? extends Activity> destination, Form form, boolean destroy, int flag);

    Form getParam(Intent intent);

    /** 服务器地址与路径拼接 */
    String getUrl(String url);

    String getUrl(String url, boolean needRenew);

    /** 站内网页地址 */
    String getWebUrl(String path);

    /**
     * When remove is true, the entry is taken out as it is returned.
     */
    Object getTempData(String key, boolean remove);

    void setTempData(String key, Object value);

    void removeTempData(String key);

    /** 通过服务检查版本更新 */
    void checkUpdate(boolean isShow);

    /** 通过服务下载文件 */
    void downSoft(DownloadTask task);

    void addShortcut(Context context, int iconResourceId, String className);

    /** 应用内广播，form 作为参数随广播传递 */
    void sendAppInnerBroadcast(Intent intent, Form form);

    /**
     * In AppController, no connectivity service or no active network both count as unavailable.
     */
    boolean isNetAvailable();

    /** 打开网络设置 */
    void openNetwork();
}

/*
 * Process-wide singleton implementing IAppController on top of RuntimeData. appStart stores the
 * application context and config there and registers lifecycle callbacks that keep the current
 * activity up to date, and most other methods read the context, config or current activity back
 * from RuntimeData, so appStart must run first. Navigation and in-app broadcasts carry a Form
 * under one extra key. Update checks and downloads start the configured service with a numeric
 * type. Temporary data lives in an in-memory map owned by the singleton.
 */
package com.app.controller.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;

import java.util.HashMap;

/**
 * IAppController 的实现
 */
public class AppController implements IAppController {
    /**
     * Extra key shared by goTo, getParam and sendAppInnerBroadcast, so a form sent by either of
     * the other two is found by getParam.
     */
    private static final String PARAM = "param";
    private static AppController instance;

    /**
     * Kept only in memory, so entries are lost when the process ends.
     */
    private final HashMap<String, Object> tempData = new HashMap<>();

    /**
     * Creates the singleton on first use; synchronized so concurrent first calls get the same
     * instance.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    @Override
    public void appStart(Application application, AppConfig config, RuntimeData runtimeData) {
        runtimeData.setContext(application.getApplicationContext());
        runtimeData.setAppConfig(config);
        // Context and config are stored first, so they are in place when initLazy runs.
        runtimeData.initLazy();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The current activity is set on both create and resume, so after going back to an
                // earlier activity it points at that one again.
                RuntimeData.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                RuntimeData.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one, so destroying a
                // background activity keeps the foreground reference.
                if (RuntimeData.getInstance().getCurrentActivity() == activity) {
                    RuntimeData.getInstance().setCurrentActivity(null);
                }
            }
        });
        // Starts the configured service with type 0; update checks use type 3 and downloads use
        // type 2.
        RuntimeData.getInstance().getContext().startService(serviceIntent(0));
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public IFunctionRouter getFunctionRouter() {
        // Needs appStart to have stored a config; with none stored, this field access fails on
        // null.
        return getAppConfig().appFunctionRouter;
    }

    @Override
    public Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public CoreActivity getCurrentCoreActivity() {
        Activity activity = getCurrentActivity();
        // Null when there is no current activity or when it does not extend CoreActivity.
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    @Override
    public void goTo(Class<? extends Activity> destination, Form form, boolean destroy, int flag) {
        Activity current = getCurrentActivity();
        // With no current activity, the application context starts the target, and Android then
        // needs FLAG_ACTIVITY_NEW_TASK, which is added below.
        Context context = current != null ? current : RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, destination);
        if (form != null) {
            intent.putExtra(PARAM, form);
        }
        // goTo(Detail.class, Intent.FLAG_ACTIVITY_CLEAR_TOP) adds that flag; goTo(Detail.class)
        // passes -1 and adds none.
        if (flag != -1) {
            intent.addFlags(flag);
        }
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The current activity is finished only after the new one has been started, and only when
        // a current activity exists.
        if (destroy && current != null) {
            current.finish();
        }
    }

    @Override
    public Form getParam(Intent intent) {
        // Null for a null intent or when the intent carries no form under PARAM.
        return intent == null ? null : (Form) intent.getSerializableExtra(PARAM);
    }

    @Override
    public String getUrl(String url) {
        return RuntimeData.getInstance().getURL(url);
    }

    @Override
    public String getUrl(String url, boolean needRenew) {
        return getUrl(url);
    }

    @Override
    public String getWebUrl(String path) {
        return getUrl(path);
    }

    @Override
    public Object getTempData(String key, boolean remove) {
        // With remove true, the value is returned and deleted in one step, so a second read gets
        // null.
        return remove ? tempData.remove(key) : tempData.get(key);
    }

    @Override
    public void setTempData(String key, Object value) {
        tempData.put(key, value);
    }

    @Override
    public void removeTempData(String key) {
        tempData.remove(key);
    }

    @Override
    public void checkUpdate(boolean isShow) {
        Intent intent = serviceIntent(3);
        intent.putExtra("isshow", isShow);
        RuntimeData.getInstance().getContext().startService(intent);
    }

    @Override
    public void downSoft(DownloadTask task) {
        Intent intent = serviceIntent(2);
        // The task travels as an Intent extra, so DownloadTask has to be Serializable or
        // Parcelable.
        intent.putExtra("down", task);
        RuntimeData.getInstance().getContext().startService(intent);
    }


    private Intent serviceIntent(int type) {
        // The service class comes from AppConfig.service, and the type extra tells it which job to
        // run.
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), getAppConfig().service);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void addShortcut(Context context, int iconResourceId, String className) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // The shortcut id is the class name, so requests for the same class share one id.
        launch.setClassName(context, className);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, className)
                .setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setIcon(IconCompat.createWithResource(context, iconResourceId))
                .setIntent(launch)
                .build();
        // The pin request goes to the launcher, which may ask the user to confirm.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    @Override
    public void sendAppInnerBroadcast(Intent intent, Form form) {
        if (form != null) {
            intent.putExtra(PARAM, form);
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeData.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void openNetwork() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK is needed because the settings screen is started from the application context,
        // not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }
}

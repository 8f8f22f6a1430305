/*
 * Registers default pull-to-refresh header and footer factories when the class loads. On each
 * process start it then sets a VM StrictMode policy on API 24 and later, and builds the app-wide
 * config only in the main process. initAPPConfig copies constants and activity and service classes
 * into an AppConfig, then passes it with the RuntimeData singleton to the app controller's
 * appStart. After that it sets up status-bar immersion and, from API 28, runs the reflection steps
 * in closeAndroidPDialog. LauncherActivity calls initAPPConfig again when it restarts the config.
 */
package com.raltelin.shengqian;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.activity.CoreApplication;
import com.app.controller.ControllerFactory;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.raltelin.shengqian.activity.LauncherActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

public class MainApplication extends CoreApplication {
    /**
     * Compared case-insensitively with the running process name, to tell the main process from
     * other processes of the same app.
     */
    private static final String PROCESS_NAME = "com.raltelin.shengqian";

    static {// 设置全局的Header构建器
        // Runs once when the class loads, before any SmartRefreshLayout is inflated, so layouts on
        // every screen share these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public
            @NonNull
            RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Sets the primary colors to mainColor and white on the layout each time a header
                // is built.
                layout.setPrimaryColorsId(R.color.mainColor, android.R.color.white);

                return new ClassicsHeader(context);
            }
        });

        // 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public
            @NonNull
            RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        // Other processes skip config setup: a process whose name is found and differs from
        // PROCESS_NAME gets false here.
        if (isAppMainProcess()) {
            initAPPConfig();
        }
    }

    /**
     * Leans toward true. An empty name (pid not found) or any exception counts as the main
     * process, so config setup still runs; only a found name that differs returns false.
     */
    public static boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(getApplication().getApplicationContext(), pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            } else if (PROCESS_NAME.equalsIgnoreCase(process)) {
                return true;
            }
        } catch (Exception e) {
            MLog.d("AppLog", "YueWanApplication" + " process Exception");
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Linear scan of the running processes; returns "" when no entry has this pid.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public void initAPPConfig() {
        AppConfig appConfig = new AppConfig(this);
        appConfig.ip = APPConst.IP;
        appConfig.xCode = APPConst.XCODE;
        appConfig.buildAt = APPConst.BUILD_AT;
        appConfig.sdks = APPConst.SDKS;
        appConfig.service = MainService.class;
        appConfig.iconResourceId = R.mipmap.ic_launcher;
        appConfig.startActivity = LauncherActivity.class;
        appConfig.mainActivity = MainActivity.class;

        // The debug flag goes to both the config and MLog before appStart, so logging is set for
        // the whole startup.
        appConfig.setDebug(APPConst.DEBUG);

        MLog.debug = APPConst.DEBUG;

        appConfig.useOtherLocationSDK = true;
        //设置是否用zip
        appConfig.setUseZip(false);
        appConfig.umengKey = APPConst.UMENG_KEY;
        appConfig.notificationCount = APPConst.NOTIFICATION_COUNT;
        appConfig.notificationIcon = APPConst.NOTIFICATION_ICON;
        appConfig.appFunctionRouter = new FunctionRouter();
        appConfig.isColdBoot = true;
        appConfig.umengPushService = UmengNotificationService.class;

        appConfig.qqConfig = new AppConfig.QQConfig(APPConst.QQ_APPID);
        appConfig.weChatConfig = new AppConfig.WeChatConfig(APPConst.WECHAT_APPID, APPConst.WECHAT_SECRET);

        // All config fields above must be filled before this call, since appStart receives the
        // finished object.
        ControllerFactory.getAppController().appStart(MainApplication.this, appConfig, RuntimeData.getInstance());
        // App-wide immersion config for API 23 and later; BaseActivity layers a temporary
        // per-screen config over it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersionConfiguration configuration = new ImmersionConfiguration.Builder(this)
                    .enableImmersionMode (100)
                    .setColor(R.color.mainColor).build();
            ImmersionMode.getInstance().init(configuration);
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            closeAndroidPDialog();
        }
    }

    // 通过反射屏蔽 Android P 上的隐藏 API 警告弹窗
    private void closeAndroidPDialog(){
        // Each reflective step has its own try block, so a failure here does not skip the
        // ActivityThread step.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as target and returns the
            // current instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the warning as already shown on that instance.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

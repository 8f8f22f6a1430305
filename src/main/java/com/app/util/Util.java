/*
 * Static helpers for formatting speeds and durations, reading app and device details and screen
 * size, testing a URL's host, checking foreground state, and opening settings or the package
 * installer. The methods share no state. Most take a Context, but goToSetting uses the context
 * held by RuntimeData.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.app.model.RuntimeData;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class Util {

    /** 如 "512KB/s"、"1.5MB/s" */
    public static String formatSpeed(long bytesPerSecond) {
        // At 1048576 bytes/s and above the value is shown in MB with one decimal, e.g. 1572864
        // gives 1.5MB/s. Below that, integer division truncates, so 1500 gives 1KB/s and anything
        // under 1024 gives 0KB/s.
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format("%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        return (bytesPerSecond / 1024) + "KB/s";
    }

    /** 如 formatTime(125, "秒", "分") 为 "2分5秒" */
    public static String formatTime(int seconds, String second, String minute) {
        if (seconds < 60) {
            return seconds + second;
        }
        // Integer division gives the minutes and the remainder gives the seconds. The seconds part
        // is always appended, so 120 gives 2, the minute text, 0, and the second text.
        return seconds / 60 + minute + seconds % 60 + second;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure of the package lookup yields 0 instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备标识，读不到 IMEI 时用 ANDROID_ID */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // getDeviceId can throw, for example without the phone-state permission. The exception
            // is only logged, and the ANDROID_ID fallback below still runs.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            MLog.i("Util", "getIMEI: " + e);
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null, though it can be empty when neither source gives a value.
        return id == null ? "" : id;
    }

    /** 卡槽 slot 的 IMSI，读不到时为 null */
    public static String getIMSI(int slot, Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** 打开系统设置 */
    public static void goToSetting() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    /**
     * 地址在协议名之后是否带域名，如 url://www.a.com/x、url://127.0.0.1:80/x 为 true，url://m/users 为 false
     */
    public static boolean hasDomainName(String url) {
        int start = url.indexOf("://");
        String rest = start < 0 ? url : url.substring(start + 3);
        int end = rest.indexOf('/');
        String host = end < 0 ? rest : rest.substring(0, end);
        int query = host.indexOf('?');
        if (query >= 0) host = host.substring(0, query);
        return host.contains(".") || host.contains(":");
    }

    /** 应用是否不在前台 */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the list is null, or no process carries the package's name, the loop finds nothing
        // and the method reports background.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** 调起系统安装 */
    public static void openAPK(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The file URI comes from AndPermission, and the read grant above lets the installer open
        // that URI.
        intent.setDataAndType(AndPermission.getFileUri(context, new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

/*
 * Presenter for the launch screen that decides whether this is the first run of the installed
 * version. It compares the package versionCode with the last one saved in default shared
 * preferences. Its lifecycle hooks do nothing.
 */
package com.raltelin.shengqian.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.app.iview.IView;
import com.app.presenter.Presenter;
import com.raltelin.shengqian.iview.ILauncherView;

public class LauncherPresenter extends Presenter {

    private ILauncherView iView;


    public LauncherPresenter(ILauncherView view) {
        iView = view;
    }

    @Override
    public void onCreate(Context context) {
    }



    @Override
    public void onDestroy() {
    }

    @Override
    public IView getIView() {
        return iView;
    }


    /**
     * 是否是第一次启动
     */
    public boolean isFirstLauncher(Activity activity) {
        String packageName = activity.getPackageName();
        PackageInfo packageInfo;

        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package info can't be read, the launch counts as a first launch and nothing
            // is saved.
            return true;
        }

        int currentVersionCode = packageInfo.versionCode;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default 0 stands for a fresh install, so any versionCode above 0 counts as a first
        // launch.
        int savedVersionCode = defaultSharedPreferences.getInt("VERSION_KEY", 0);

        // check for first time
        boolean isFirstTime = currentVersionCode > savedVersionCode;

        // save current version code
        if (isFirstTime) {
            // commit writes synchronously, so a second call with saved 5 and current 5 returns
            // false; a lower current version also returns false and leaves the higher saved value
            // in place.
            defaultSharedPreferences.edit().putInt("VERSION_KEY", currentVersionCode).commit();
        }

        return isFirstTime;
    }
}

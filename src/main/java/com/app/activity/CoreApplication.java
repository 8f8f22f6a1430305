/*
 * Keeps the running Application in a static field set in onCreate; getApplication returns null
 * before then.
 */
package com.app.activity;

import android.app.Application;

/**
 * 应用基类，保存 Application 实例
 */
public class CoreApplication extends Application {
    private static CoreApplication application;

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
    }
}

/*
 * Concrete message service that uses the YYServiceMain singleton as its ServiceMain. It leaves
 * foreground state whenever an intent arrives while the app is not in the background, and again on
 * destroy.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.app.model.RuntimeData;
import com.app.util.Util;

public class YYService extends MessageService {

    /* 通知渠道 ID*/
    public static final String channelID = "music or Live";

    public static String channelName = "default";

    @Override
    protected ServiceMain getServiceMain() {
        return YYServiceMain.instance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the app is not in the background, the foreground state and its notification are
        // removed before the intent is passed on.
        if (!Util.isApplicationBroughtToBackground(this)) {
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Foreground is stopped after the base teardown has destroyed the ServiceMain.
        stopForeground(true);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        channelName = "channel_" + RuntimeData.getInstance().getAppConfig().xCode;
        NotificationChannel channel = new NotificationChannel(channelID, channelName,
                NotificationManager.IMPORTANCE_LOW);
        return channel;
    }
}

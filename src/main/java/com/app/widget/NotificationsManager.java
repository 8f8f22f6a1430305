/*
 * Keeps one system notification per download task, keyed by the task's flag, and refreshes it as
 * the download's status changes. showNotification creates and caches a Notification.Builder the
 * first time a flag is seen, pointing its tap action at the downloaded APK, then
 * updateNotification rewrites title, text and progress and reposts under the same id. On Android O
 * and later builders are tied to a fixed channel, which is created before the first post. A
 * separate push-id counter cycles ids above PUSH_ID and removeNotification cancels the ids stored
 * in the push map.
 */
package com.app.widget;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.download.DownloadTask;
import com.app.util.MLog;
import com.app.util.Util;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 系统通知管理器
 */
public class NotificationsManager {
    private NotificationManager nm;
    private int maxShowCount = 0;
    private Context mContext;
    private int notificationIcon = -1;
    private int notificationImg = -1;
    /**
     * Download builders keyed by task flag; created on demand by initMap.
     */
    private HashMap<Integer, Notification.Builder> notifications = null;
    private HashMap<Integer, Notification.Builder> pushNotifications = null;
    public final int PUSH_ID = 10000;
    /**
     * Last push id handed out; ids start at PUSH_ID + 1.
     */
    private int currPushID = PUSH_ID;
    private Vibrator vibrator = null;
    long[] vibratorPattern = {
            100, 300
    };
    public static final String channelID = "channel_1";
    public static final String channelName = "channel_name_1";

    /**
     * Stores the application context so the manager does not keep the caller's context alive.
     */
    public NotificationsManager(Context context, int pushMaxShow, int notificationIcon) {
        mContext = context.getApplicationContext();
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        maxShowCount = pushMaxShow;
        this.notificationIcon = notificationIcon;
        notificationImg = ControllerFactory.getAppController().getAppConfig().notificationImg;
        try {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    private int getPushId() {
        if (pushNotifications == null) {
            pushNotifications = new HashMap<Integer, Notification.Builder>();
        }
        // With a positive cap the id wraps after reaching PUSH_ID + maxShowCount; with a cap of 3
        // the ids run 10001, 10002, 10003, then 10001 again. A cap of zero or less never wraps.
        if (maxShowCount > 0 && currPushID >= PUSH_ID + maxShowCount) {
            currPushID = PUSH_ID;
        }
        currPushID++;
        MLog.e("push", "id" + currPushID);
        return currPushID;
    }

    public void removeNotification() {
        if (pushNotifications != null) {
            // Cancels every id stored in the push map, then empties the map.
            Iterator<Integer> it = pushNotifications.keySet().iterator();
            while (it.hasNext()) {
                nm.cancel(it.next());
            }
            pushNotifications.clear();
        }
    }

    private void initMap() {
        if (notifications == null) {
            notifications = new HashMap<Integer, Notification.Builder>();
        }
    }

    public void showNotification(DownloadTask task) {
        initMap();
        // A cached builder is reused so later status changes update the same notification rather
        // than posting a new one.
        Notification.Builder notify = notifications.get(task.getFlag());
        if (notify == null) {
            notify = getNotification();
            // An icon id of -1 falls back to the system download icon.
            if (task.getIconResourceId() == -1) {
                notify.setSmallIcon(android.R.drawable.stat_sys_download);
            } else {
                notify.setSmallIcon(task.getIconResourceId());
            }
            // The channel is created before the first post, since O-and-later builders from
            // getNotification name this channel.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = createNotificationChannel();
                nm.createNotificationChannel(notificationChannel);
            }
            String title = mContext.getString(R.string.notify_down) + task.getName();
            Intent inent_install = new Intent();
            inent_install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            inent_install.setAction(Intent.ACTION_VIEW);
            inent_install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The tap intent opens the save path as an APK; the task flag doubles as the
            // PendingIntent request code so each task keeps its own intent.
            inent_install.setDataAndType(AndPermission.getFileUri(mContext, new File(task.getDownloadSavePath())),
                    "application/vnd.android.package-archive");
            PendingIntent pendingIntent_install = PendingIntent.getActivity(mContext, task.getFlag(),
                    inent_install, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notify.setContentIntent(pendingIntent_install);
            notify.setContentTitle(title);
            notify.setContentText("下载中请稍后");
            notify.setContentIntent(pendingIntent_install);
            notifications.put(task.getFlag(), notify);
        }
        updateNotification(task, notify);
    }

    private void updateNotification(DownloadTask task, Notification.Builder builder) {
        if (builder != null) {
            // Failed tasks get the failure title and text but keep whatever progress bar was last
            // set.
            if (task.getStatus() == DownloadTask.STATUS_FAILED) {
                String title = mContext.getString(R.string.notify_down_fail) + task.getName();
                builder.setContentTitle(title);
                builder.setContentText("下载失败");
                nm.notify(task.getFlag(), builder.build());
            } else {
                if (task.getStatus() == DownloadTask.STATUS_SUCCESS) {
                    String title = mContext.getString(R.string.notify_down_success) + task.getName();
                    builder.setContentTitle(title);
                    builder.setContentText("下载完成");
                    // Zero max and progress removes the progress bar.
                    builder.setProgress(0, 0, false);
                } else {
                    // With no positive speed nothing is recalculated and the builder is posted
                    // unchanged.
                    if (task.getDownloadSpeed() > 0) {
                        // Remaining size divided by speed; 600 left at 100 per second gives 6, and
                        // 400 of 1000 finished gives progress 40.
                        int time = (int) ((task.getDownloadTotalSize() - task.getDownloadFinishedSize()) / task.getDownloadSpeed());
                        String formatTime = Util.formatTime(time, mContext.getString(R.string.notify_time_second),
                                mContext.getString(R.string.notify_time_minute));
                        builder.setContentText(formatTime);
                        int proCurr = (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());
                        MLog.d("DownLoad", "finish" + task.getDownloadFinishedSize() + "..total=" + task.getDownloadTotalSize());
                        builder.setProgress(100, proCurr, false);
                        // A computed time of zero shows the bar full and the text as complete
                        // before the success status arrives.
                        if (time == 0) {
                            builder.setProgress(100, 100, false);
                            builder.setContentText("下载完成");
                        }
                    }
                }

                nm.notify(task.getFlag(), builder.build());
            }
        }
    }

    /**
     * Cancels the posted notification and drops its cached builder, so a later showNotification
     * for the same flag builds a fresh one.
     */
    public void removeNotification(DownloadTask task) {
        nm.cancel(task.getFlag());
        notifications.remove(task.getFlag());
    }

    public Notification.Builder getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(mContext.getApplicationContext(), channelID);
        } else {
            return new Notification.Builder(mContext.getApplicationContext());
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createNotificationChannel() {
        // Default importance with red lights, a vibration pattern and permission to bypass Do Not
        // Disturb.
        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.canBypassDnd();
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        channel.getGroup();
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.shouldShowLights();
        return channel;
    }
}

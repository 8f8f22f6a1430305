/*
 * Shared logic behind the message service. init wires up the runtime, the app controller and the
 * context. onStartCommand then dispatches on the intent's type: start, around-change, download
 * enqueue or update check. Download listener events and the update callback post messages to a
 * Handler built in the constructor, and that Handler shows the update dialog, refreshes download
 * notifications or opens the downloaded APK. Subclasses supply initService, onDestroyService and
 * aroundChange.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.UpdateP;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.DialogBuilder;
import com.app.widget.NotificationsManager;

public abstract class ServiceMain {

    /**
     * 显示更新对话框
     */
    private final int HANDLER_SHOW_UPDATE_DIALOG = 0;
    /**
     * 在Notification更新进度条
     */
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    /**
     * 安装APK
     */
    private final int HANDLER_INSTALL_APK = 2;

    /**
     * Created on the first download start that needs a notification, then reused for later tasks;
     * it stays null otherwise.
     */
    private NotificationsManager notification = null;

    /**
     * Set only by init when both the context and AppConfig are present.
     */
    private IAppController appController = null;

    private Handler handler;

    protected Context ctx = null;

    private RequestDataCallback<UpdateP> updateCallback;

    /**
     * Shared between messageUpdate and the update callback; the callback reads the value current
     * when it runs, so a later check can change it.
     */
    private boolean isShow = false;

    public void onStartCommand(Intent intent) {
        // A missing type extra reads -1 and falls through to the default case.
        int type = intent.getIntExtra("type", -1);
        switch (type) {

            // service启动时调用
            case 0:
                messageStart(intent);
                break;

            case 1:
                aroundChange(intent);
                break;

            case 2:
                messageDown(intent);
                break;

            // 检查更新
            case 3:
                messageUpdate(intent);
                break;

            default:
                break;
        }

    }

    public ServiceMain() {
        // The Handler binds to the Looper of the constructing thread; when it is built from
        // MessageService.onCreate, that is the main thread, so dialogs and notifications run
        // there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_SHOW_UPDATE_DIALOG:
                        // Messages without a payload are ignored.
                        if (msg.obj != null) {
                            UpdateP updateP = (UpdateP) msg.obj;
                            showUpdateDialog(updateP);
                        }
                        break;
                    case HANDLER_NOTIFICATION_UPDATE:
                        if (msg.obj != null) {
                            DownloadTask task = (DownloadTask) msg.obj;
                            notification.showNotification(task);
                        }
                        break;
                    case HANDLER_INSTALL_APK:
                        if (msg.obj != null) {
                            DownloadTask task = (DownloadTask) msg.obj;
                            Util.openAPK(ctx, task.getDownloadSavePath());
                            notification.removeNotification(task);
                        }
                        break;
                }
            }
        };
    }

    public void init(Context ctx) {
        // Without a context or AppConfig nothing is initialized and appController stays null, so
        // update checks return early.
        if (ctx != null && RuntimeData.getInstance().getAppConfig() != null) {
            RuntimeData.getInstance().setContext(ctx.getApplicationContext());
            RuntimeData.getInstance().initLazy();
            ControllerFactory.getAppController().getFunctionRouter().initThirdSDK();
            appController = ControllerFactory.getAppController();
            // ctx keeps the context as passed, while RuntimeData gets the application context.
            this.ctx = ctx;
            // The subclass hook runs last, after the runtime, controller and context are ready.
            initService(ctx);
        }
    }

    public void onDestroy() {
        onDestroyService();
    }

    /**
     * 检查版本更新
     */
    private void messageUpdate(Intent intent) {
        // A fresh callback is built on every check, replacing any earlier one.
        initUpdateCallback();
        isShow = intent.getBooleanExtra("isshow", false);
        if (appController == null) {
            return;
        }
        if (isShow) {
            CoreActivity activity = appController.getCurrentCoreActivity();
            if (activity != null) {
                // The progress indicator appears only for a manual check, and the callback hides
                // it again.
                activity.showProgress("正在检查更新...");
            }
        }
        appController.getFunctionRouter().checkUpdate(isShow, updateCallback);
    }

    private void initUpdateCallback() {
        //检查更新回调
        updateCallback = new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP obj) {
                if (isShow) {
                    CoreActivity activity = appController.getCurrentCoreActivity();
                    if (activity != null) {
                        activity.hideProgress();
                    }
                }
                // The progress is hidden before this test, so a null reply simply ends the check.
                if (obj != null) {
                    if (obj.isErrorNone()) {//版本更新信息请求成功
                        RuntimeData.getInstance().setHasNewVersion(obj.has_new_version);
                        //链接为空，当前为手动检查更新时弹出提示
                        if (TextUtils.isEmpty(obj.file_url) && isShow) {
                            CoreActivity activity = (CoreActivity) RuntimeData.getInstance()
                                    .getCurrentActivity();
                            if (activity != null) {
                                activity.showToast(obj.getError_reason());
                            }
                        } else { //链接不为空   或   链接为空且为自动检查更新
                            // Posted through the handler so the dialog is shown on the handler's
                            // thread.
                            Message msg = handler.obtainMessage();
                            msg.what = HANDLER_SHOW_UPDATE_DIALOG;
                            msg.obj = obj;
                            handler.sendMessage(msg);
                        }
                    } else {
                        // A failed reply shows its error reason as a toast on the current
                        // activity, if there is one.
                        CoreActivity activity = (CoreActivity) RuntimeData.getInstance()
                                .getCurrentActivity();
                        if (activity != null) {
                            activity.showToast(obj.getError_reason());
                        }
                    }
                }
            }
        };
    }

    /**
     * 下载文件，进入下载队列
     */
    private void messageDown(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents without extras or without a "down" task are ignored.
        if (bundle == null) return;
        DownloadTask downtask = (DownloadTask) bundle.getSerializable("down");
        if (downtask == null) return;
        // Each task gets its own listener, which removes itself after success, cancellation or
        // failure.
        DownloadManager.getInstance().addDownloadTask(downtask, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                //需要notifycation
                if (task.isNeedNotify() && notification == null) {
                    notification = new NotificationsManager(ctx, 0, -1);
                }
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                if (MLog.debug) {
                    MLog.i("update", task.getDownloadFinishedSize() + " " + task.getDownloadTotalSize());
                }
                // Progress reaches the notification only when the speed value exceeds 10; updates
                // at 10 or less are not shown.
                if (task.isNeedNotify() && task.getDownloadSpeed() > 10) { //显示在通知栏上
                    Message msg = new Message();
                    msg.what = HANDLER_NOTIFICATION_UPDATE;
                    msg.obj = task;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                //跳转系统安装
                MLog.i("update", "download success");
                // Installation is posted only for tasks that ask to open the installer
                // automatically.
                if (task.isAutoOpenInstall()) {
                    Message msg = new Message();
                    msg.what = HANDLER_INSTALL_APK;
                    msg.obj = task;
                    handler.sendMessage(msg);
                }
                DownloadManager.getInstance().removeDownloadTaskListener(task);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                //消失notifycation;
                if (task.isNeedNotify()) {
                    notification.removeNotification(task);
                }
                DownloadManager.getInstance().removeDownloadTaskListener(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                //notifycation显示下载失败;
                if (task.isNeedNotify()) {
                    // Failure reuses showNotification, which displays the task's current state.
                    notification.showNotification(task);
                }
                DownloadManager.getInstance().removeDownloadTaskListener(task);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {

            }

            @Override
            public void onDownloadResumed(DownloadTask task) {

            }

            @Override
            public void onDownloadRetry(DownloadTask task) {

            }
        });
    }

    /**
     * 在Service初始化的时候，可以在这里执行相关操作
     */
    private void messageStart(Intent intent) {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        // A shortcut is added only when iconResourceId is 0 or more and a shortcut class name is
        // set.
        if (config != null && config.iconResourceId > -1 && !TextUtils.isEmpty(config.shortcutClassName)) {
            appController.addShortcut(ctx, config.iconResourceId, config.shortcutClassName);
        }
        // Start also performs the subclass's around-change handling.
        aroundChange(intent);
    }

    /**
     * 显示升级对话框
     */
    private void showUpdateDialog(UpdateP obj) {
        // Without a current activity the update information is dropped and no dialog appears.
        if (appController.getCurrentActivity() == null) {
            return;
        }
        DialogBuilder.Instance().showNewVersionTipDialog(appController, obj, null);
    }

    /**
     * Called from init once the controller and context are set.
     */
    protected abstract void initService(Context ctx);

    /**
     * Called from onDestroy, which MessageService calls before its own teardown.
     */
    protected abstract void onDestroyService();

    /**
     * Called for type 1 intents and after start handling for type 0.
     */
    protected abstract void aroundChange(Intent intent);

}

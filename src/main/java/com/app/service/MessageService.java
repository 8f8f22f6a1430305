/*
 * Abstract service that hands its work to a ServiceMain supplied by the subclass. onCreate obtains
 * it and calls init, onStartCommand forwards each non-null intent, and onDestroy tears it down
 * before the service itself. Because onStartCommand does not call super, onHandleIntent receives
 * nothing, and intents are handled on the main thread.
 */
package com.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class MessageService extends IntentService {
    private ServiceMain main = null;

    public MessageService() {
        super("MessageService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    /**
     * 将收到的intent交给ServiceMain处理
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            main.onStartCommand(intent);
        }
        // START_STICKY lets the system restart the service with a null intent, which the check
        // above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        main = getServiceMain();
        main.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        main.onDestroy();
        super.onDestroy();
    }

    protected abstract ServiceMain getServiceMain();
}

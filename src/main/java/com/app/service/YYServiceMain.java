/*
 * Singleton ServiceMain used by YYService. It stores the context given to initService and leaves
 * destroy and aroundChange empty, so only the base class's start, download and update handling has
 * effect.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;

public class YYServiceMain extends ServiceMain {

    private static YYServiceMain _instance;
    private Context context;
    private boolean isBack = false;

    private YYServiceMain() {

    }

    /**
     * The first call creates the instance, and later calls return the same one, so its state
     * persists for the life of the process.
     */
    public static YYServiceMain instance() {
        if (_instance == null) {
            _instance = new YYServiceMain();
        }
        return _instance;
    }

    @Override
    protected void initService(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void onStartCommand(Intent intent) {
        super.onStartCommand(intent);
        intent.getIntExtra("type", -1);
    }

    @Override
    protected void onDestroyService() {
    }

    @Override
    protected void aroundChange(Intent intent) {

    }
}

/*
 * Runs the launch flow. On content creation it rebuilds the app config if it was lost, then checks
 * the network. When offline it shows the settings dialog and checks again on each resume until a
 * network is available. Once online, netCallback registers the SDKs and calls the router's ACT,
 * passing any error reason to error and then the outcome to startFinish.
 */
package com.app.activity;

import android.os.Bundle;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;

/**
 * 启动界面基类：检查网络（不可用时提示设置，回到界面后再检查），可用后 netCallback 注册三方 SDK、
 * 通过路由的 ACT 激活设备，结果交给 startFinish，失败原因交给 error
 */
public abstract class CoreLaunchActivity extends CoreActivity {
    /**
     * True while waiting for the user to turn on the network; onResume checks again only in that
     * case.
     */
    private boolean waitingNet = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // 进程被系统回收后重建时配置已丢失
        if (RuntimeData.getInstance().getAppConfig() == null) {
            restrtAppConfig();
        }
        checkNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingNet) {
            checkNet();
        }
    }

    private void checkNet() {
        // Recomputed on every check, so once the network is up, later resumes no longer check it.
        waitingNet = !getAppController().isNetAvailable();
        if (waitingNet) {
            netUnable();
        } else {
            netCallback();
        }
    }

    /** 网络可用 */
    public void netCallback() {
        registerSDK();
        getAppController().getFunctionRouter().ACT(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // On failure, error runs before startFinish(false).
                if (!result.isErrorNone()) {
                    error(result.getError_reason());
                }
                startFinish(result.isErrorNone());
            }
        });
    }

    /** 注册三方 SDK */
    public void registerSDK() {
    }

    /** 启动流程结束 */
    protected void startFinish(boolean isSuccess) {
    }

    protected void error(String message) {
    }

    /** 重新建立应用配置 */
    public void restrtAppConfig() {
    }
}

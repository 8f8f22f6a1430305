/*
 * Base class for presenters. It lazily gets the app-wide IAppController and turns protocol
 * responses into either success or a routed action. checkCallbackData is the shared path: a null
 * response is reported to the subclass's IView according to network state, and certain error codes
 * are sent to the function router. Anything else counts as success. The lifecycle hooks are empty
 * defaults, and each subclass must supply getIView.
 */
package com.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;
import com.app.util.MLog;

/**
 *
 * AbstractPresenter
 *
 */
public abstract class Presenter {

    /** App 的控制器 */
    private IAppController appController = null;

    /**
     * 打开网络框
     */
    public void openNetwork() {
        // getAppController is called to fill the field before it is used.
        getAppController();
        appController.openNetwork();
    }

    /**
     * 返回当前网络是否可用
     *
     * @return 当前网络是否可用
     */
    public boolean isNetAvailable() {
        getAppController();
        return appController.isNetAvailable();
    }

    /**
     * 获得应用的全局控制器
     *
     * @return IAppController 应用的全局控制器
     */
    public IAppController getAppController() {
        // The first call caches the factory's controller, and later calls reuse it.
        if (appController == null) {
            appController = ControllerFactory.getAppController();
        }
        return appController;
    }

    /**
     * 对请求返回的结果进行相关处理
     *
     * @param obj              Protocol实例
     * @param needPromptDialog 网络不可用时为true调用netUnable，否则调用netUnablePrompt
     * @return 返回true表示没有错误，否则返回false
     */
    public boolean checkCallbackData(BaseProtocol obj, boolean needPromptDialog) {
        boolean isSuccess = false;
        if (obj == null) {// obj空，判断原因
            if (MLog.debug)
                Log.e("XX", "checkCallbackData:obj==null 当前线程id:" + android.os.Process.myTid());
            // A null response with the network up is reported as a generic failure with an empty
            // message. With the network down, needPromptDialog chooses between netUnable and
            // netUnablePrompt.
            if (isNetAvailable()) {
                getIView().requestDataFail("");
            } else {
                if (needPromptDialog) {
                    getIView().netUnable();
                } else {
                    getIView().netUnablePrompt();
                }
            }
        } else if (obj.getError() == -100) {
            getAppController().getFunctionRouter().needLogin(obj.getSid(), obj.getError_url());
        } else if (obj.getError() == -101) {
            getAppController().getFunctionRouter().accountLock();
        } else if (obj.getError() == -102) {
            getAppController().getFunctionRouter().deviceLock();
        } else if (obj.getError() != 0 && !TextUtils.isEmpty(obj.getError_url())) {
            MLog.i("dev_tag", "当前错误url不为空:" + obj.getError_url());
            getAppController().getFunctionRouter().openWeex(obj.getError_url());
        } else if (obj.getError() == -9) {
            getAppController().getFunctionRouter().bindPhone(obj.getError_reason());
        } else
            isSuccess = true;
        return isSuccess;
    }

    /**
     * 当生命周期onCreate被调用时调用
     *
     * @param ctx 上下文对象
     */
    public void onCreate(Context ctx) {
    }

    /**
     * 当生命周期onPause被调用时调用
     */
    public void onPause() {
    }

    /**
     * 当生命周期onResume被调用时调用
     */
    public void onResume() {
    }

    /**
     * 当生命周期onDestroy被调用时调用
     */
    public void onDestroy() {

    }

    /**
     * 当生命周期onActivityResult被调用时调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 得到IView
     *
     * @return 子类一定得实现必须实现该方法， 返回相应的IView对象，否则会报空指针异常
     */
    public abstract IView getIView();

}

/*
 * Callbacks a Presenter uses to tell its screen about toasts, the start, finish and failure of
 * requests, and loss of network.
 */
package com.app.iview;

/**
 * Presenter 所持有的界面
 */
public interface IView {

    void showToast(String message);

    void startRequestData();

    void requestDataFinish();

    void requestDataFail(String message);

    /** 网络不可用，弹出设置网络的对话框 */
    void netUnable();

    /** 网络不可用，只做提示 */
    void netUnablePrompt();
}

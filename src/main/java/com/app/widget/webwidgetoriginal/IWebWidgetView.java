/*
 * Callbacks the web widget uses to get its page form from the host screen, to report title, close,
 * load error, full-screen and page-finished events, to pass back-key handling to the host, and to
 * request a picked image path.
 */
package com.app.widget.webwidgetoriginal;

import android.webkit.WebView;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.model.form.WebForm;

/**
 * WebWidget 需要宿主界面配合完成的动作
 */
public interface IWebWidgetView extends IView {

    WebForm getForm();

    void title(String title);

    void onFinish();

    void webError();

    void webFullScreen();

    void onPageFinish(WebView view);

    /**
     * @param status 返回键的 keyCode，或 WebViewCallback.BEFORE_WEBVIEW_CLOSE（没有可返回的网页）、AFTER_WEBVIEW_BACK（网页已处理返回）
     * @return 是否已处理
     */
    boolean onWebViewStatus(int status);

    /** 选择图片，回调图片路径 */
    void getPicture(RequestDataCallback<String> callback);
}

/*
 * Hosts a WebWidget page that gets its WebForm through getParam and acts as the widget's
 * IWebWidgetView for title, error, full-screen and page-finish events. A RuntimeData value,
 * open_mobile_event, decides who closes the screen. onPageFinish sets it from the loaded URL's
 * open_mobile_event query parameter, or -1 when that is missing or not a number. When the value
 * equals WebActionCloseForJS, the close button, the back paths and the back status call the page's
 * appCloseWebView JavaScript function instead of finishing. A load error swaps the widget for a
 * network-error view whose button restores it and reloads.
 */
package com.raltelin.shengqian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.widget.CoreWidget;
import com.app.widget.WebViewCallback;
import com.app.widget.webwidgetoriginal.IWebWidgetView;
import com.app.widget.webwidgetoriginal.WebWidget;
import com.raltelin.shengqian.R;

public class WebActivityOriginal extends SimpleCoreActivity implements IWebWidgetView {
    private WebWidget webWidget = null;
    private View netErrorView = null;
    private Button btnRefresh = null;
    private ImageView img_back_full_screen;

    /**
     * Compared against RuntimeData's open_mobile_event; a match hands closing to the page's
     * appCloseWebView function.
     */
    private static final int WebActionCloseForJS = 1;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // These views must be assigned before super.onCreateContent, because addViewAction reads
        // btnRefresh and img_back_full_screen when it attaches listeners.
        setContentView(R.layout.activity_weboriginal);
        netErrorView = findViewById(R.id.network_error);
        btnRefresh = findViewById(R.id.btn_network_error);
        img_back_full_screen = findViewById(R.id.img_web_back);
        findViewById(R.id.title_details);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        webWidget = (WebWidget) findViewById(R.id.widget_web);
        webWidget.start(this, "", true);
        return webWidget;
    }

    @Override
    protected void addViewAction() {
        // One shared listener serves all four views and dispatches by view id.
        btnRefresh.setOnClickListener(onClickListener);
        setLeftPic(R.drawable.img_back, onClickListener);
        setRightPic(R.drawable.icon_close, onClickListener);
        img_back_full_screen.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The refresh button reloads; the top-left button and the full-screen back button both
            // go through backAction; the top-right button closes.
            if (v.getId() == R.id.btn_network_error) {
                refresh();
            } else if (v.getId() == R.id.view_top_left) {
                backAction();
            } else if (v.getId() == R.id.view_top_right) {
                // The close button skips the widget's own back handling and goes straight to the
                // close-or-JS choice.
                if (RuntimeData.getInstance().getOpen_mobile_event() == WebActionCloseForJS) {
                    webWidget.loadUrl("javascript:appCloseWebView()");
                } else {
                    finish();
                }
            } else if (v.getId() == R.id.img_web_back) {
                backAction();
            }
        }
    };

    private void refresh() {
        // The error view is hidden and the widget shown before reloading, undoing what webError
        // did.
        netErrorView.setVisibility(View.GONE);
        webWidget.setVisibility(View.VISIBLE);
        webWidget.refresh();
    }

    @Override
    public WebForm getForm() {
        // The param must be a WebForm (or null); any other type throws ClassCastException.
        return (WebForm) getParam();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void webError() {
        // The widget is hidden while the error view is shown, and refresh reverses both.
        netErrorView.setVisibility(View.VISIBLE);
        webWidget.setVisibility(View.GONE);
    }


    @Override
    public void title(String title) {
        setTitle(title);
    }

    @Override
    public boolean onWebViewStatus(int status) {
        // Back is consumed only when the page owns closing. AFTER_WEBVIEW_BACK is always consumed,
        // and any other status returns false.
        if (status == KeyEvent.KEYCODE_BACK) {
            if (RuntimeData.getInstance().getOpen_mobile_event() == WebActionCloseForJS) {
                webWidget.loadUrl("javascript:appCloseWebView()");
                return true;
            }
            return false;
        } else if (status == WebViewCallback.AFTER_WEBVIEW_BACK) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a page URL ending in ?open_mobile_event=1 the value becomes 1; with "=abc", or no such
     * parameter, it becomes -1. A URL that parses as non-hierarchical, such as a mailto: URI,
     * resets it to -1 and finishes the activity.
     */
    @Override
    public void onPageFinish(WebView view) { //判断是否关闭H5界面
        if (view != null) {

            String url = view.getUrl();
            if (url != null) {

                Uri mUri = null;
                // If parse throws, mUri stays null and the code falls into the reset-and-finish
                // branch below.
                try {
                    mUri = Uri.parse(url);
                } catch (UnsupportedOperationException e) {
                }
                if (mUri != null && mUri.isHierarchical()) {
                    String openMobileEventStr = mUri.getQueryParameter("open_mobile_event");
                    if (!TextUtils.isEmpty(openMobileEventStr)) {
                        try {
                            int openMobileEventInt = Integer.parseInt(openMobileEventStr);
                            RuntimeData.getInstance().setOpen_mobile_event(openMobileEventInt);
                        } catch (Exception e) {
                            RuntimeData.getInstance().setOpen_mobile_event(-1);
                        }
                    } else {
                        RuntimeData.getInstance().setOpen_mobile_event(-1);
                    }

                } else {
                    RuntimeData.getInstance().setOpen_mobile_event(-1);
                    finish();
                    return;
                }
            } else {
                // A null URL only resets the value and keeps the screen open; a null view changes
                // nothing.
                RuntimeData.getInstance().setOpen_mobile_event(-1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The widget is torn down before the base class's onDestroy runs.
        webWidget.onDestroy();
        super.onDestroy();
    }

    @Override
    public void webFullScreen() {
        // Hides the title bar if the layout has one, and shows the floating back button, which is
        // wired to backAction.
        View title_details = findViewById(R.id.title_details);
        if (null != title_details)
            title_details.setVisibility(View.GONE);
        img_back_full_screen.setVisibility(View.VISIBLE);
    }

    @Override
    public void getPicture(RequestDataCallback<String> requestDataCallback) {

    }

    /**
     * Back first goes to the widget with a null event. Only when onKeyDown returns false does the
     * screen either call appCloseWebView or finish, depending on open_mobile_event.
     */
    private void backAction() {
        if (!webWidget.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            if (RuntimeData.getInstance().getOpen_mobile_event() == WebActionCloseForJS) {
                webWidget.loadUrl("javascript:appCloseWebView()");
            } else {
                finish();
            }
        }
    }
}

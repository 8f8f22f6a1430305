/*
 * Hosts a CustomWebView inside a CoreWidget, configures it from a WebForm, and routes page events
 * to an IWebWidgetView host and a WebPresenter function router. State shared between the callbacks
 * includes several pieces. currUrl is written on navigation and read by back handling. The
 * clearHistory flag is set by loadUrl and consumed when a page finishes. Two pending file-chooser
 * callbacks are set by the chrome client and answered by showOptions. setWidgetView and
 * getPresenter must run before onCreateContent, which reads both fields directly. The
 * three-argument start also registers a local broadcast receiver that reloads the page or
 * redirects it to a new URL, and onDestroy unregisters it.
 */
package com.app.widget.webwidgetoriginal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.core.R;
import com.app.iview.IView;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.widget.CoreWidget;
import com.app.widget.WebViewCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 类描述：原生Web加载控件
 */
public class WebWidget extends CoreWidget {
    /**
     * Page options supplied by the host: URL, title, cache flags and back checking. A null form is
     * tolerated: per-form settings are skipped and onAfterCreate finishes the host.
     */
    private WebForm webForm = null;
    private ProgressBar pgbLoad = null;
    protected CustomWebView webView = null;
    private IWebWidgetView iwidgetView = null; // 需要与Activity配合才能完成的页面动作
    private WebPresenter presenter = null;
    private boolean isShowProcessBar = false; // 是否显示进度条
    /**
     * Name under which the function router is exposed to page script. It must be final before
     * onCreateContent calls addJavascriptInterface.
     */
    protected String jsWindowObjectName = "JsCallback";

    /**
     * Copied from the form. When true, a back press first offers currUrl to the function router.
     */
    private boolean checkBack = false;
    /**
     * Last URL seen by onPageStarted or shouldOverrideUrlLoading. It stays empty until the first
     * navigation.
     */
    private String currUrl = "";

    private TextView txtTitle;
    /**
     * Extra of the last long-pressed image hit, written by the long-click listener.
     */
    private String imgurl;

    public WebWidget(Context context) {
        super(context);
    }

    public WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the options before delegating to the base start, then registers the reload receiver.
     * The single-argument start leaves loadReceiver null, which onDestroy tolerates.
     */
    public void start(IView iView, String jsWindowObjectName, boolean isShowProcessBar) {
        this.isShowProcessBar = isShowProcessBar;
        // A null or empty name keeps the default JsCallback.
        if (!TextUtils.isEmpty(jsWindowObjectName))
            this.jsWindowObjectName = jsWindowObjectName;
        start(iView);
        loadReceiver = new WebLoadReceiver();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(WebLoadReceiver.ACTION);
        manager.registerReceiver(loadReceiver, filter);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreateContent() {
        // Needs iwidgetView from setWidgetView. A null form is allowed and only skips the per-form
        // block below.
        this.webForm = iwidgetView.getForm();
        loadLayout(R.layout.web_widget_old);
        pgbLoad = (ProgressBar) this.findViewById(R.id.pgb_web_widget_load);
        // The layout must hold a CustomWebView under this id, or the cast throws.
        webView = (CustomWebView) this.findViewById(R.id.cwebview_main);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);// 当页面滚动时，智能选择下一个焦点进行滚动
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true); // 设置有网络
        // Reads presenter directly, so getPresenter must already have created it. The router's
        // annotated methods become callable from script as window.<jsWindowObjectName>.
        webView.addJavascriptInterface(presenter.getFunctionRounter(), jsWindowObjectName);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持Js功能
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB application-cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置appCache的路径
        String appCachePath = RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        
        webSettings.setUseWideViewPort(true); // 广泛视窗的设定
        webSettings.setDisplayZoomControls(false); //隐藏缩放控件
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true); // 启动缩放功能
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        // 定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Lets script call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (webForm != null) {
            // 是否使用默认的缓存策略
            if (!webForm.isUserCache()) {
                // Only a false isUserCache forces network-only loads. Otherwise the WebView
                // default cache mode stays.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            // 是否清空缓存
            if (webForm.isClearCache()) {
                // Deletes entries in the app cache directory modified before now, which is the
                // same directory given to setAppCachePath above.
                this.clearCache(getContext());
            }
            // 是否需要检测返回按钮
            checkBack = webForm.isCheckBack();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, hence the version guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    public boolean isNetAvailable() {
        // Depends on the presenter, so it throws before getPresenter or after onDestroy.
        return presenter.getAppController().isNetAvailable();
    }

    @Override
    public void setWidgetView(IView iView) {
        // The host must implement IWebWidgetView; any other IView fails this cast.
        iwidgetView = (IWebWidgetView) iView;
    }

    @Override
    protected void onAfterCreate() {
        // Wipes cache and history so the first page starts with an empty back stack.
        webView.clearCache(true);
        webView.clearHistory();
        webView.requestFocus();
        // With no form or an empty URL, nothing loads and the host is finished instead.
        if (webForm != null && !TextUtils.isEmpty(webForm.getUrl())) {
            if (!TextUtils.isEmpty(webForm.getTitle())) {
                iwidgetView.title(webForm.getTitle());
            }

            // Fullscreen is requested before loading when the URL carries web_view_show_all=1.
            // onPageStarted repeats the check for later navigations.
            if (needScreen(webForm.getUrl())) {
                iwidgetView.webFullScreen();
            }
            webView.loadUrl(webForm.getUrl());

        } else {
            iwidgetView.onFinish();
        }
    }

    @Override
    protected void addViewAction() {
        webView.setWebChromeClient(new NativeWebChromeClient());
        webView.setWebViewClient(new NativeWebViewClient());
        webView.setDownloadListener(new WebDownloadListener());
        // Every long press is consumed by returning true, so the WebView's own long-press handling
        // does not run. Only image hits record their URL.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = webView.getHitTestResult();
                int type = result.getType();
                // 长按图片时记录图片地址
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    imgurl = result.getExtra();
                }
                return true;
            }});
    }

    @Override
    public Presenter getPresenter() {
        // Created lazily and cached. onDestroy nulls it, so a later call builds a fresh presenter.
        if (presenter == null)
            presenter = new WebPresenter();
        return presenter;
    }

    /**
     * Back with history has two checks. With checkBack on, a URL the router handles suppresses
     * goBack. A temp value sdk_result equal to success also suppresses it. Either way the host is
     * told AFTER_WEBVIEW_BACK and its answer is returned. Any other key, or back without history,
     * passes the raw keyCode to the host.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.i("XX", "onKeyDown canGoBack:" + webView.canGoBack());
        if (webView.canGoBack()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                MLog.i("XX", "checkBack:" + checkBack + " 当前url:" + currUrl);
                boolean result = true;
                if (checkBack) {
                    // handleUrl returning true means the router took the URL, so result becomes
                    // false and goBack is skipped.
                    result = !presenter.getAppController().getFunctionRouter().handleUrl(currUrl);
                    MLog.i("XX", "3333 result:" + result);
                }

                // Only the exact string success overrides result. A null, empty or other value
                // leaves it unchanged.
                String sdkStatus = (String) presenter.getAppController().getTempData("sdk_result", true);
                if (!TextUtils.isEmpty(sdkStatus)) {
                    if (sdkStatus.equals("success")) {
                        result = false;
                        MLog.i("XX", "1222 result:" + result);
                    }
                }
                MLog.i("XX", "11 result:" + result);
                if (result) {
                    webView.goBack();
                }

                // The host's answer becomes the key result even when goBack was skipped.
                return iwidgetView.onWebViewStatus(WebViewCallback.AFTER_WEBVIEW_BACK);
            }
        }
        return iwidgetView.onWebViewStatus(keyCode);
    }

    /**
     * Returns whether the WebView has history, without navigating. When it has none, the host
     * hears BEFORE_WEBVIEW_CLOSE before the caller proceeds.
     */
    public boolean onBackPressed(){
        boolean power = webView.canGoBack();
        if (!power) {
            iwidgetView.onWebViewStatus(WebViewCallback.BEFORE_WEBVIEW_CLOSE);
        }
        return power;
    }

    /**
     * 延迟清除历史记录
     * @param delayMillis
     */
    public void clearHistory(int delayMillis){
        // Runs after the delay on the view's thread. The null check covers onDestroy having
        // cleared webView in the meantime.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.clearHistory();
            }
        },delayMillis);
    }

    /**
     * 提供给页面的接口
     *
     * @param url
     */

    public void loadUrl(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * One-shot flag. It is set by loadUrl(url, true) and reset by the next onPageFinished after
     * that page wipes the history, so the new page becomes the only entry.
     */
    private boolean clearHistory = false;

    /**
     * Unlike loadUrl(String), this passes the URL on without an emptiness check.
     */
    public void loadUrl(String url, boolean isClearHistory) {
        clearHistory = isClearHistory;
        webView.loadUrl(url);
    }

    /**
     * 以UTF-8编码加载HTML数据
     *
     * @param data
     */
    public void loadData(String data) {
        webView.loadData(data, "text/html", "UTF-8");
    }

    public void refresh() {
        webView.reload();
    }

    /**
     * Asks the host for a picture and answers whichever chooser callback is pending. A returned
     * path is inserted into the media store and its content URI delivered. A null path or failed
     * insert delivers null so the page's chooser is released. With no pending callback it does
     * nothing. The array callback wins when both are set, and each callback is cleared after one
     * answer.
     */
    public void showOptions() {

        iwidgetView.getPicture(new RequestDataCallback<String>() {
            @Override
            public void dataCallback(String result) {
                super.dataCallback(result);
                if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                    if (result != null) {
                        Uri uri = null;
                        try {
                            // Copies the image file at path result into the shared image store,
                            // returning a content URI string or null.
                            String uriStr = MediaStore.Images.Media.insertImage(RuntimeData.getInstance().getContext().getContentResolver(), result, null, null);
                            uri = uriStr == null ? null : Uri.parse(uriStr);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (uri != null) {
                            if (mUploadCallbackAboveL != null) {
                                Uri[] uris = new Uri[1];
                                uris[0] = uri;
                                mUploadCallbackAboveL.onReceiveValue(uris);
                                mUploadCallbackAboveL = null;
                            } else {
                                mUploadMessage.onReceiveValue(uri);
                                mUploadMessage = null;
                            }
                            // Success returns here, so the null delivery below runs only when no
                            // URI was obtained.
                            return;
                        }
                    }
                } else {
                    return;
                }
                // Reached when result was null or insertion gave no URI.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
    }

    /**
     * 清除缓存，保持存储空间
     *
     * @param context
     */

    public void clearCache(Context context) {
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
    }

    /**
     * Recursively deletes, depth first, every entry whose last-modified time is before showBefore
     * and returns the count. For example, with showBefore 2000, a file stamped 1000 is deleted and
     * counted, while one stamped 2500 is kept. Children are handled before their directory so it
     * can be empty when its own delete runs. An exception stops the walk at that level, and the
     * count so far is returned.
     */
    private int clearCacheFolder(File f, long showBefore) {
        int deletedFiles = 0;
        if (f != null && f.isDirectory()) {
            try {
                File[] children = f.listFiles();
                for (File child : children) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, showBefore);
                    }
                    // File.delete fails on a directory that still has entries, so such a directory
                    // is kept and not counted.
                    if (child.lastModified() < showBefore) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public void onPause() {
        // pauseTimers is process-wide, pausing JavaScript timers and layout in every WebView, not
        // just this one.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Destroys the view, unregisters the receiver and drops references, so any later method
        // that uses these fields throws.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        removeAllViews();
        if (loadReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loadReceiver);
        webForm = null;
        pgbLoad = null;
        webView = null;
        iwidgetView = null;
        presenter = null;
    }

    public String getCurrUrl() {
        return currUrl;
    }

    private WebLoadReceiver loadReceiver = null;

    private class WebLoadReceiver extends BroadcastReceiver {
        public static final String ACTION = "action.com.google.web.load";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to ACTION. A form with an empty URL reloads the current page, a
            // non-empty URL is loaded, and a missing form is ignored.
            if (intent.getAction().equals(ACTION)) {
                WebForm web = (WebForm) ControllerFactory.getAppController().getParam(intent);
                if (web != null) {
                    if (TextUtils.isEmpty(web.getUrl()))
                        refresh();
                    else
                        loadUrl(web.getUrl());
                }
            }
        }
    }

    /**
     * Pending single-URI callback from the openFileChooser overloads. showOptions answers and
     * clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is preferred over mUploadMessage when both are
     * set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * 增加NativeWebChromeClient 可处理JS的信息和传递数据
     */

    private class NativeWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs 0 to 100 and is applied only when the bar is enabled.
            // NativeWebViewClient toggles the bar's visibility.
            if (isShowProcessBar && pgbLoad != null)
                pgbLoad.setProgress(newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            mUploadMessage = uploadMsgs;
            showOptions();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            showOptions();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams chooserParams) {
            // Returning true tells WebView this client will answer filePathCallback, so
            // showOptions must eventually call onReceiveValue, even with null.
            mUploadCallbackAboveL = filePathCallback;
            showOptions();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (MLog.debug)
                MLog.i("console",
                        consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of "
                                + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Shows the message in a non-cancelable dialog and confirms the JS result right after
         * showing it, so script continues without waiting for the OK tap. Returning true
         * suppresses WebView's default alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message).setPositiveButton("确定", null);

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (MLog.debug)
                            MLog.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        // Consuming every key, back included, leaves the button as the only way to
                        // close the dialog.
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();// 按钮没有绑定事件，直接confirm
            } catch (Exception e) {
                if (MLog.debug)
                    MLog.e(getClass().getName(), e.getMessage());
            }
            return true;
        }

        /**
         * OK maps to confirm, while the negative button and any cancel map to cancel, so script
         * gets an answer for each way the dialog can close. Returning true tells WebView this
         * client handles the confirm.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (MLog.debug)
                        MLog.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                    // Consuming every key keeps back from closing the dialog.
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        /**
         * Follows the confirm dialog's pattern, with a single-line field prefilled from
         * defaultValue. OK returns the field's text, and the neutral button or a cancel returns
         * cancel.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);

            final EditText input = new EditText(view.getContext());
            input.setSingleLine();
            input.setText(defaultValue);

            builder.setView(input);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(input.getText().toString());
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (MLog.debug)
                        MLog.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        /**
         * Applies only when the form allows page titles. A title starting with http or longer than
         * 20 characters shows as empty, so "Home" is shown while a 25-character title becomes
         * blank.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webForm != null && webForm.isAllowSetTitle()) {
                if (!title.startsWith("http") && title.length() <= 20)
                    iwidgetView.title(title);
                else
                    iwidgetView.title("");
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    /**
     * 增加NativeWebViewClient 可以在页面被跳转时对URL进行预处理
     */

    private class NativeWebViewClient extends WebViewClient {

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (MLog.debug)
                MLog.e("NativeWebViewClient onFormResubmission", "");
            super.onFormResubmission(view, dontResend, resend);
        }

        /**
         * Hides the bar and performs any pending one-shot history wipe. It then tells the router
         * and the host about the finished URL.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (isShowProcessBar && pgbLoad != null)
                pgbLoad.setVisibility(View.GONE);
            if (clearHistory) {
                webView.clearHistory();
                clearHistory = false;
            }
            // 页面加载完成后再通知跳转
            presenter.getFunctionRounter().webviewRedirect(url);
            iwidgetView.onPageFinish(view);
            super.onPageFinished(view, url);
        }

        /**
         * Records currUrl for back handling and repeats the fullscreen check on every navigation.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isShowProcessBar && pgbLoad != null)
                pgbLoad.setVisibility(View.VISIBLE);
            MLog.i("XX", "请求: " + url);
            currUrl = url;
            if (needScreen(url)) {
                iwidgetView.webFullScreen();
            }
        }

        /**
         * Every reported error reaches the host through webError after the default handling.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (MLog.debug) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            iwidgetView.webError();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        /**
         * Cancels the load on every certificate error, so such pages do not load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        /**
         * Records the URL first, then lets the router claim it. A claimed URL returns true and the
         * WebView stays put; otherwise the default handling loads it in this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currUrl = url;
            if(presenter.getFunctionRounter().shouldOverrideUrlLoading(url)){
                MLog.d("XX", "拦截请求: " + url);
                return true;
            }
            MLog.i("XX", "不拦截请求: " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    /**
     * Hands every download to the router with its URL and content disposition, plus an empty third
     * argument and a true flag.
     */
    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            if (MLog.debug) {
                System.out.println("url= " + url);
                System.out.println("userAgent= " + userAgent);
                System.out.println("contentDisposition= " + contentDisposition);
                System.out.println("mimetype= " + mimetype);
                System.out.println("contentLength= " + contentLength);
            }
            presenter.getFunctionRounter().down(url, contentDisposition, "", true);
        }


    }

    /**
     * True only for a hierarchical URL whose web_view_show_all value parses to 1. So
     * ?web_view_show_all=1 gives true, while =0, =abc or a missing parameter gives false. Opaque
     * or unparsable URLs also give false, but they first set the runtime open_mobile_event value
     * to -1.
     */
    private boolean needScreen(String cUrl) {
        Uri targetUri = null;
        try {
            targetUri = Uri.parse(cUrl);
        } catch (UnsupportedOperationException e) {
        }
        if (targetUri != null && targetUri.isHierarchical()) {
            String canFull = targetUri.getQueryParameter("web_view_show_all");
            try {
                // parseInt also accepts +1 or 01, which count as 1 as well.
                return !TextUtils.isEmpty(canFull) && Integer.parseInt(canFull) == 1;
            } catch (NumberFormatException e) {
                return false;
            }
        }else{
            RuntimeData.getInstance().setOpen_mobile_event(-1);
            return false;
        }
    }
}

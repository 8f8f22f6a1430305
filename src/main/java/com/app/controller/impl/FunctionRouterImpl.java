package com.app.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.IFunctionRouter;
import com.app.controller.RequestDataCallback;
import com.app.download.DownloadListener;
import com.app.download.DownloadManager;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.util.MLog;
import com.app.widget.NotificationsManager;
import com.app.util.Util;
import com.app.widget.WebViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base router: payments, theme fetching, cid binding, location and the custom intercept
 * hooks return false, an empty string or do nothing here, so a subclass supplies their real
 * behaviour.
 */
public abstract class FunctionRouterImpl implements IFunctionRouter {


    /**
     * Created lazily by the first download whose task needs a notification, then shared by every
     * later download started through this router.
     */
    private NotificationsManager notification = null;
    /**
     * Message code telling the handler to refresh the download notification with the task in
     * msg.obj.
     */
    private final int HANDLER_NOTIFICATION_UPDATE = 1;
    /**
     * Message code telling the handler to open the downloaded APK at the task's save path.
     */
    private final int HANDLER_INSTALL_APK = 2;


    /**
     * Filled once in the constructor from ControllerFactory; navigation, URL building and temp
     * flags all go through it.
     */
    protected IAppController appController = null;

    public FunctionRouterImpl() {
        appController = ControllerFactory.getAppController();
    }

    /**
     * The need flag only controls auto-install after success; a notification is always requested,
     * and className becomes the task name.
     */
    @Override
    public void down(String url, String className, String iconPath, boolean need) {
        DownloadTask data = new DownloadTask();
        data.setUrl(url);
        data.setName(className);
        data.setIconUrl(iconPath);
        data.setAutoOpenInstall(need);
        //设置是否通知消息栏
        data.setNeedNotify(true);
        addDownload(data);
    }

    /**
     * Returns true when the URL has been handled here and the web view should not load it. The
     * tel:, mailto:, geo: and the H5 pay prefix checks run first and return true at once, even
     * when starting the activity fails and only a toast is shown.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        boolean isIntersept = false;
        try {
            MLog.i("XX", "拦截处理url:" + url);
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    openActivity(it);
                } catch (Exception e) {
                    MLog.e("XX", "shouldOverrideUrlLoading:openActivity:" + e.toString());
                    appController.getCurrentCoreActivity().showToast("打开失败╭(°A°`)╮");
                }
                return true;
            }
            if (url.startsWith("weixin://wap/pay?")) {// 微信H5处理
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(it);
                return true;
            }

            if (url.startsWith("app://")) {
                interceptAccordUrl(url);
                isIntersept = true;
            }

            // payment_type takes priority over action_type; action_type is only looked at when
            // payment_type is null or empty.
            Uri uri = Uri.parse(url);
            String payType = uri.getQueryParameter("payment_type");
            String actionType = uri.getQueryParameter("action_type");
            String orderId = uri.getQueryParameter("order_id");
            String uid = uri.getQueryParameter("uid");

            MLog.v("XX", "shouldOverrideUrlLoading:" + url);
            MLog.i("XX", "payType:" + payType);
            if (!TextUtils.isEmpty(payType)) {
                // Some payment types are normalised before the PayForm is built: "alipay_wap" is
                // passed on as "alipay_sdk" and "weixin" as "weixin_sdk". The balance branch uses
                // endsWith, so e.g. "user_balance" also matches. A payment type that matches no
                // branch leaves the flag as it was. The start methods' return values are ignored;
                // the flag is set to true regardless.
                if (payType.equals("alipay_wap") || payType.equals("alipay_sdk")) {
                    PayForm data = new PayForm(url, "alipay_sdk", orderId, 0);
                    MLog.i("ansen", "111 开启支付");
                    startAlipay(data);
                    isIntersept = true;
                } else if (payType.equals("alipay_acquire")) {// 签约支付宝支付
                    PayForm data = new PayForm(url, payType, orderId, 0);
                    startAlipaySignPay(data);
                    isIntersept = true;
                } else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
                    PayForm data = new PayForm(url, "weixin_sdk", orderId, 0);
                    startWXPay(data);
                    isIntersept = true;
                } else if (payType.endsWith("balance")) {
                    PayForm data = new PayForm(url, payType, orderId, 0);
                    startBalancePay(data);
                    isIntersept = true;
                }
            } else if (actionType != null && actionType.equals("download")) {
                DownloadTask task = new DownloadTask();
                task.setUrl(url);
                task.setName("");
                task.setAutoOpenInstall(true);
                task.setNeedNotify(true);
                ControllerFactory.getAppController().downSoft(task);
                return true;
            } else if (actionType != null && actionType.equals("back_app")) {
                // 关闭当前页面
                RuntimeData.getInstance().getCurrentActivity().finish();

                isIntersept = true;
            } else if (actionType != null) {
                // 自定义处理uid
                isIntersept = interceptClickWeb(actionType, uid);
            } else {
                // With no recognised query parameters, the message page is swallowed while logged
                // out, and two deep-link prefixes are handed to external apps with NEW_TASK.
                if (url.contains("customer_messages/index") && !RuntimeData.getInstance().getLoginStatus()) {
                    isIntersept = true;
                }else if(url.startsWith("taobao://uland.taobao.com")){
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RuntimeData.getInstance().getCurrentActivity().startActivity(it);
                    return true;
                }else if(url.startsWith("alipays://platformapi/startApp?")){
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RuntimeData.getInstance().getCurrentActivity().startActivity(it);
                    return true;
                }
            }
        } catch (Exception e) {
            if (MLog.debug){
                e.printStackTrace();
            }
            return isIntersept;
        }
        MLog.i("XX", "没有拦截");

        return isIntersept;

    }

    /**
     * 作用:　判断WebView页面是否为某项流程拦截
     */
    @Override
    public boolean handleUrl(String url) {
        // Pure substring checks: an empty or null URL gives false, and the two tests are
        // independent, so either match alone is enough.
        boolean isIntescept = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("payments/success") > -1) {
                isIntescept = true;
            }
            if (url.contains("mcashier.95516.com")) {
                isIntescept = true;
            }

        }
        return isIntescept;
    }


    /**
     * Registers a listener for one task with DownloadManager. On success, cancel or failure the
     * listener removes itself; pause, resume and retry are ignored.
     */
    private void addDownload(DownloadTask data) {
        DownloadManager.getInstance().addDownloadTask(data, new DownloadListener() {

            @Override
            public void onDownloadStart(DownloadTask data) {
                // The notification manager is built once and reused; later tasks find it already
                // set.
                if (data.isNeedNotify()) {
                    // 显示通知
                    if (notification == null) {
                        notification = new NotificationsManager(RuntimeData.getInstance().getContext(), 0, -1);
                    }
                }
            }

            @Override
            public void onDownloadUpdated(DownloadTask data) {
                if (MLog.debug) {
                    MLog.i("update", data.getDownloadFinishedSize() + " " + data.getDownloadTotalSize());
                }
                // Progress callbacks post a message instead of touching the notification directly,
                // so the update runs on the handler's thread.
                if (data.isNeedNotify()) {
                    Message msg = new Message();
                    msg.what = HANDLER_NOTIFICATION_UPDATE;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask data) {
                MLog.i("update", "download success");
                if (data.isAutoOpenInstall()) {
                    Message msg = new Message();
                    msg.what = HANDLER_INSTALL_APK;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
                // The install is only queued at this point; the handler opens the APK after the
                // listener has been removed.
                DownloadManager.getInstance().removeDownloadTaskListener(data);
            }

            @Override
            public void onDownloadCanceled(DownloadTask data) {
                if (data.isNeedNotify()) {
                    // A cancelled task's notification is removed, while a failed task's
                    // notification is shown again in its final state below.
                    notification.removeNotification(data);
                }
                DownloadManager.getInstance().removeDownloadTaskListener(data);
            }

            @Override
            public void onDownloadFailed(DownloadTask data) {
                if (data.isNeedNotify()) {
                    notification.showNotification(data);
                }
                DownloadManager.getInstance().removeDownloadTaskListener(data);
            }

            @Override
            public void onDownloadPaused(DownloadTask data) {

            }

            @Override
            public void onDownloadResumed(DownloadTask data) {

            }

            @Override
            public void onDownloadRetry(DownloadTask data) {
            }

        });
    }

    /**
     * 调用浏览器打开网页
     */
    @Override
    public void openBrowser(String url) {
        // Collects every installed package name so the launch can prefer one of two specific
        // browser packages, checked in that order, before the system default.
        Context content = RuntimeData.getInstance().getContext();
        PackageManager packageManager = content.getPackageManager();
        List<PackageInfo> localList = packageManager.getInstalledPackages(0);


        List<String> arraylist = new ArrayList<String>();
        for (int i = 0; i < localList.size(); i++) {
            PackageInfo localPackageInfo = localList.get(i);
            arraylist.add(localPackageInfo.packageName);
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        if (arraylist.contains("com.UCMobile")) {
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        } else if (arraylist.contains("com.tencent.mtt")) {
            // The second package's activity is not fixed; it is read from that package's launch
            // intent.
            String className = getExecuteClass(content, "com.tencent.mtt");
            intent.setClassName("com.tencent.mtt", className);
            // tencent
        } else {
            // 系统默认
            intent.setData(uri);
        }

        openActivity(intent);
    }


    private String getExecuteClass(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Resolves a package's launcher activity class via its launch intent's component.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        return intent.getComponent().getClassName();
    }


    /**
     * 作用:　跳转页面
     *
     * @param destinationActivity 目标
     */
    public void goTo(Class<? extends Activity> destinationActivity) {
        // The shorter goTo overloads fill in no form, no destroy of the current screen and a flag
        // of -1, then all forward to the controller.
        goTo(destinationActivity, null, false);
    }

    public void goTo(Class<? extends Activity> destinationActivity, Form form) {
        goTo(destinationActivity, form, false);
    }

    public void goTo(Class<? extends Activity> destinationActivity, Form form, boolean destory) {
        appController.goTo(destinationActivity, form, destory, -1);
    }

    public void goTo(Class<? extends Activity> destinationActivity, boolean destory, int flag) {
        appController.goTo(destinationActivity, null, destory, flag);
    }

    public void goTo(Class<? extends Activity> destinationActivity, Form form, boolean destory, int flag) {
        appController.goTo(destinationActivity, form, destory, flag);
    }


    public String getUrl(String url) {
        return appController.getUrl(url);
    }


    protected IAppController getAppController() {
        return appController;
    }

    /**
     * 进入Tel号码
     */
    @Override
    public void tel(String number) {
        // call 打开拨号程序
        Uri uri = Uri.parse("tel:" + number);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        openActivity(it);

    }

    /**
     * 打开发送短信程序
     */
    @Override
    public void sendSMS(String number, String body) {
        // The message text travels in the "sms_body" extra of a VIEW intent on an smsto: URI.
        Uri uri = Uri.parse("smsto://" + number);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", body);
        openActivity(it);
    }

    private void openActivity(Intent it) {
        // NEW_TASK is needed because the activity is started from the application Context rather
        // than an Activity; SINGLE_TOP avoids stacking a copy of an activity already on top.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        RuntimeData.getInstance().getContext().startActivity(it);
    }


    @Override
    public void openWeex(String url) {
        // The shorter openWeex overloads pass null title and params and false flags; the
        // four-argument form passes its last boolean as loginCheck and false as isloadUrl.
        this.openWeex(url, null);
    }

    @Override
    public void openWeex(String url, String title) {
        openWeex(url, title, null, false, false);
    }

    @Override
    public void openWeex(String url, String title, String params, boolean right_bottom) {
        openWeex(url, title, params, right_bottom, false);
    }

    @Override
    public void openWeex(String url, String title, String params, boolean loginCheck, boolean isloadUrl) {
        // An empty or null URL closes the current activity instead of opening anything.
        if (TextUtils.isEmpty(url)) {
            appController.getCurrentActivity().finish();
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {//HTTP链接
                openWebView(url, true);
            } else if (url.startsWith("apk://")) {// 下载安装
                url = url.replace("apk://", "http://");
                down(url, "", "", false);
            } else if (url.startsWith("apks://")) {// 下载安装
                url = url.replace("apks://", "https://");
                down(url, "", "", false);
            } else if (url.startsWith("browser://")) {// 浏览器打开
                openBrowser(getDomain(url));
            } else if (url.startsWith("browsers://")) {// HTTPS链接用浏览器打开
                openBrowser(getDomain(url));
            } else if (url.startsWith("url://")) {// 跳转WebView界面
                openWebView(getDomain(url), true);
            } else if (url.startsWith("urls://")) {// 跳转WebView界面
                openWebView(getDomain(url), false);
            } else if (url.startsWith("app://")) {// app内部指令
                openAppFunction(url, params);
            } else if (url.startsWith("js://") || url.endsWith(".js")) {// js文件
            } else if (url.startsWith("tabbar://")) {// tab
                tabbarSwitch(url);
            } else if (url.startsWith("task://")) {
            } else if (url.startsWith("m/") || url.startsWith("/m/")) {// 默认跳转到H5页面
                String webUrl = RuntimeData.getInstance().getURL(url);
                openWebView(webUrl, true);
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    openActivity(it);
                } catch (Exception e) {
                    MLog.e("XX", "openWeex:openActivity:" + e.toString());
                    appController.getCurrentCoreActivity().showToast("打开失败╭(°A°`)╮");
                }
            }
        }
    }

    /**
     * 解析地址信息
     */
    private String getDomain(String url) {
        String webUrl = "";
        if (url.startsWith("browser://")) {
            if (Util.hasDomainName(url)) {
                webUrl = url.replace("browser://", "http://");
            } else {
                String u = url.replace("browser://", "");
                webUrl = getAppController().getWebUrl(u);
            }
        } else if (url.startsWith("browsers://")) {
            if (Util.hasDomainName(url)) {
                webUrl = url.replace("browsers://", "https://");
            } else {
                String u = url.replace("browsers://", "");
                webUrl = getAppController().getWebUrl(u);
            }
        } else if (url.startsWith("url://")) {
            if (Util.hasDomainName(url)) {
                webUrl = url.replace("url://", "http://");
            } else {
                String u = url.replace("url://", "");
                webUrl = getAppController().getWebUrl(u);
            }
        } else if (url.startsWith("urls://")) {
            if (Util.hasDomainName(url)) {
                webUrl = url.replace("urls://", "https://");
            } else {
                String u = url.replace("urls://", "");
                webUrl = getAppController().getWebUrl(u);
            }
        } else if (url.startsWith("task://")) {
            webUrl = url.replace("task://", "js://");
        }

        return webUrl;
    }

    /**
     * 打开app内部指令
     */
    public void openAppFunction(String url, String json) {
        // The share command needs the JSON params to hold app_share_title, app_share_url and
        // app_share_content; a missing key throws JSONException, which the outer catch only logs,
        // so nothing is shared. icon is optional.
        try {
            if (url.startsWith("app://share/")) {
                ShareB shareBean = new ShareB();
                shareBean.setUri(url);
                MLog.e("ansen", "param:" + json);
                JSONObject object = new JSONObject(json);

                shareBean.title = object.getString("app_share_title");
                shareBean.url = object.getString("app_share_url");
                shareBean.content = object.getString("app_share_content");
                if (object.has("icon")) {
                    shareBean.icon = object.getString("icon");
                }

                share(shareBean);

            } else if (url.startsWith("app://config/")) {//获取配置信息
                getConfigByKey(url);
            } else if (url.startsWith("app://users/login_success")) {//登录成功操作
                MLog.i("XX", "登录成功:" + json);
                // On login success the per-user database is opened before the user id is stored in
                // RuntimeData.
                JSONObject object = new JSONObject(json);
                String u_id = object.getString("user_id");
                openDb(u_id);
                RuntimeData.getInstance().setUserId(u_id);
            } else if (url.equals("app://network/status")) {//获取网络状态

            }
            // This second if-chain is checked independently of the first one, so its commands are
            // matched against the full URL by exact equality.
            if (url.equals("app://network/setting")) {//网络设置
                Util.goToSetting();
            } else if (url.equals("app://soft_versions/upgrade")) {//版本升级
                getAppController().checkUpdate(true);
            } else if (url.equals("app://theme/update")) {
                // Theme updates only apply when the app config uses zip packages. If the server's
                // stable version is newer than the installed version code, e.g. 12 against 10, an
                // app update check runs. Otherwise the theme is refetched when the client theme
                // version differs from the stored one. A stored theme version that is not numeric
                // throws NumberFormatException and lands in the outer catch.
                if (!getAppController().getAppConfig().isUseZip()) {
                    return;
                }
                JSONObject obj = new JSONObject(json);
                int android_stable = obj.getInt("android_stable_version");
                int packageVersion = RuntimeData.getInstance().getAppConfig().version_code;
                if (android_stable > packageVersion) {
                    // Temp flags stop a second check or fetch from starting while one is marked as
                    // running. checkUpdate_doing is not cleared in this class, while
                    // getTheme_doing is cleared in the callback.
                    Boolean isDowning = (Boolean) getAppController().getTempData("checkUpdate_doing", false);
                    if (isDowning == null || !isDowning) {
                        getAppController().setTempData("checkUpdate_doing", new Boolean(true));//定义使用标记
                        getAppController().checkUpdate(false);
                    }
                } else {
                    int client = obj.getInt("client_theme_version");
                    int oldversion = Integer.parseInt(RuntimeData.getInstance().getThemeVersion());
                    if (client != oldversion) {
                        Boolean isDowning = (Boolean) getAppController().getTempData("getTheme_doing", false);
                        if (isDowning == null || !isDowning) {
                            getAppController().setTempData("getTheme_doing", new Boolean(true));//定义使用标记
                            // The callback refreshes the script pages only when the fetch reports
                            // true, then always clears the running flag. The base getTheme never
                            // invokes its callback, so this only runs when a subclass implements
                            // it.
                            getTheme(true, new RequestDataCallback<Boolean>() {
                                @Override
                                public void dataCallback(Boolean data) {
                                    super.dataCallback(data);
                                    if (data) {
                                        refreshWeex(null);
                                    }
                                    getAppController().removeTempData("getTheme_doing");
                                }
                            });
                        }
                    }
                }
            } else if (url.equals("app://software/info")) {//软件更新相关信息
            } else if (url.equals(" app://mob/event")) {//Mob数据统计事件

            }
        } catch (Exception e) {
            MLog.e("分享", e.toString());
        }
    }


    @Override
    public void updateSid(String sid) {


        MLog.d("XX", "当前sid:" + RuntimeData.getInstance().getSid() + " 新的sid:" + sid);

        // A null stored sid or a different value counts as an account change. An empty new sid is
        // not stored but still triggers bindCid; e.g. stored "a" and new "" leaves "a" in place
        // and calls bindCid.
        if (RuntimeData.getInstance().getSid() == null || !RuntimeData.getInstance().getSid().equals(sid)) {//账号不一致
            if (!TextUtils.isEmpty(sid)) {
                RuntimeData.getInstance().setSid(sid);
            }
            bindCid();
        }

    }

    @Override
    public void setLoginState(boolean isLogin) {
        RuntimeData.getInstance().setLoginStatus(isLogin);
    }

    /**
     * 跳转H5页面
     */
    public void openWebView(Class<? extends Activity> destinationActivity, String url, boolean needRenew) {
        MLog.i("XX", "url:" + url);
        WebForm form = new WebForm();
        form.setAllowSetTitle(true);
        url = appController.getUrl(url, needRenew);

        if (TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(RuntimeData.getInstance().getCurrentServerUrl()).getAuthority())) {
            if(url.contains("?")){
                url=url+"&"+RuntimeData.getInstance().getCommonFieldString();
            }else{
                url=url+"?"+RuntimeData.getInstance().getCommonFieldString();
            }
        }
        form.setUrl(url);
        // The form lets the page set the screen title and enables back-checking before the
        // controller navigates without destroying the current screen.
        form.setCheckBack(true);
        goTo(destinationActivity, form, false);

    }

    /**
     * 跳转H5游戏页面
     */
    public void openGameWebView(Class<? extends Activity> destinationActivity, String url, boolean needRenew) {
        // Builds the same form as openWebView, including the common fields for the current
        // server's host, but also marks it as a game page.
        MLog.i("XX", "url:" + url);
        WebForm form = new WebForm();
        form.setAllowSetTitle(true);
        url = appController.getUrl(url, needRenew);

        if (TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(RuntimeData.getInstance().getCurrentServerUrl()).getAuthority())) {
            if(url.contains("?")){
                url=url+"&"+RuntimeData.getInstance().getCommonFieldString();
            }else{
                url=url+"?"+RuntimeData.getInstance().getCommonFieldString();
            }
        }
        form.setUrl(url);
        form.setCheckBack(true);
        form.setGame(true);
        goTo(destinationActivity, form, false);

    }


    /**
     * 作用:账号下线时更新sid
     */
    @Override
    public void accountOffline(String uid) {
        // The uid is passed on as the new sid, so the updateSid rules apply, including the bindCid
        // call on any change.
        updateSid(uid);
    }

    @Override
    public void onWebViewStaus(int status, WebViewCallback callback) {
        // A null callback is ignored, and the status is passed through unchanged.
        if (callback != null) {
            callback.callback(status);
        }
    }



    /**
     * 切换tab页
     */
    public void tabbarSwitch(String url) {
        TabbarForm form = new TabbarForm();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", url);
        String[] querys = url.replace("tabbar://", "").split("&");
        for (String item : querys) {
            String[] its = item.split("=");
            if (2 == its.length) {
                params.put(its[0], its[1]);
            }
        }
        form.setParams(params);

        if (appController.getAppConfig().mainActivity != null) {
            String activityName = appController.getCurrentActivity().getClass().getCanonicalName();
            String mainName = appController.getAppConfig().mainActivity.getCanonicalName();

            if (activityName.equals(mainName)) {//相同界面切换
                appController.goTo(appController.getAppConfig().mainActivity, form, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                appController.goTo(appController.getAppConfig().mainActivity, form, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

		}

    }

    @Override
    public void refreshWeex(Form form) {
        // The form argument is not used; every refresh sends the same in-app broadcast action.
        Intent intent = new Intent();
        intent.setAction("action.weex.js.refresh");
        appController.sendAppInnerBroadcast(intent, null);
    }

    @Override
    public void needLogin(String uid, String extra) {
        updateSid(uid);
    }

    @Override
    public void bindCid() {

    }

    /**
     * 作用:  打开APK文件
     */
    @Override
    public void openAPK(Context context, String path) {
        Util.openAPK(context, path);
    }


    /**
     * 获取位置信息
     */
    @Override
    public void getLocation(final RequestDataCallback<double[]> callback) {
    }

    /**
     * 作用:请求主题
     */
    @Override
    public void getTheme(final boolean needRefresh, final RequestDataCallback<Boolean> callback) {

    }


    /**
     * 自定义处理Url
     */
    public boolean interceptAccordUrl(String url) {
        return false;
    }

    /**
     * 拦截第三方或者自定义链接数据
     *
     * @param actionType
     * @param userId
     * @return 是否拦截
     */
    @Override
    public boolean interceptClickWeb(String actionType, String userId) {
        // Its return value becomes shouldOverrideUrlLoading's result for custom action_type links,
        // so the base version lets those pages load.
        return false;
    }

    /**
     * 通知提醒窗口
     */
    public void updateDialogChange(boolean isLogin) {

    }

    /**
     * 微信支付
     */
    @Override
    public boolean startWXPay(PayForm data) {

        // The payment hooks all return false here; the router treats the URL as intercepted
        // whether or not a payment starts.
        return false;
    }

    /**
     * 支付宝签约支付
     */
    @Override
    public boolean startAlipaySignPay(PayForm data) {

        return false;
    }

    /**
     * app余额支付
     */
    @Override
    public boolean startBalancePay(PayForm data) {
        return false;
    }

    /**
     * 支付宝支付
     */
    @Override
    public boolean startAlipay(PayForm data) {
        return false;
    }

    /**
     * 版本的判断
     */
    @Override
    public void judgingSoftwareVersion(int androidStable) {

    }

    /**
     * 获取搜索关键字
     */
    @Override
    public String obtainKeyWords() {
        // Returns an empty string when no search keyword source is provided.
        return "";
    }

    /**
     * 跳转链接后的回调
     */
    @Override
    public void webviewRedirect(String url) {
    }

    @Override
    public void weexBack() {
    }

    /**
     * Created with the no-argument constructor, so the handler is bound to the Looper of the
     * thread that constructs the router. Messages come from the download listener.
     */
    private Handler handler = new Handler() {//处理下载通知和自动安装的Handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_NOTIFICATION_UPDATE:
                    if (msg.obj != null) {
                        DownloadTask data = (DownloadTask) msg.obj;
                        // Assumes the notification manager was already created by onDownloadStart
                        // for a task that needs a notification.
                        notification.showNotification(data);
                    }

                    break;
                case HANDLER_INSTALL_APK:
                    if (msg.obj != null) {
                        DownloadTask data = (DownloadTask) msg.obj;
                        // Hands the finished task's save path to openAPK, which a subclass may
                        // override.
                        openAPK(RuntimeData.getInstance().getContext(), data.getDownloadSavePath());

                    }
                    break;

            }
        }
    };


}

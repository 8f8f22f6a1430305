/*
 * Hooks the core leaves to the concrete app: opening weex pages, web views and the browser,
 * handling URLs and web events, phone and SMS, sharing, account and login-state events, device
 * binding, location, update and theme queries, payments, camera choice, and steps around app start
 * and exit. Asynchronous queries report back through RequestDataCallback. In the code here,
 * AppController returns the router from the app config, and the only method called is ACT, from
 * CoreLaunchActivity during launch.
 */
package com.app.controller;

import android.content.Context;

import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.widget.WebViewCallback;

import java.util.HashMap;

/**
 * 功能路由：页面跳转、app:// 指令和应用级事件，由具体应用实现
 */
public interface IFunctionRouter {

    void openWeex(String url);

    void openWeex(String url, String title);

    void openWeex(String url, String title, String params, boolean right_bottom);

    void openWeex(String url, String title, String params, boolean loginCheck, boolean isloadUrl);

    void openWeexActivity(Form form);

    void openWebView(String url, boolean backbutton);

    void openBrowser(String url);

    void openJsByClickPush(String function);

    void openDb(String message);

    void openAPK(Context context, String path);

    void down(String url, String className, String iconPath, boolean need);

    boolean shouldOverrideUrlLoading(String url);

    boolean handleUrl(String url);

    boolean interceptClickWeb(String actionType, String userId);

    void webviewRedirect(String url);

    void onWebViewStaus(int status, WebViewCallback callback);

    void webViewContent(String key);

    void weexBack();

    void weexGlobalEvent(String key, HashMap<String, Object> event);

    void refreshWeex(Form form);

    void tel(String number);

    void sendSMS(String number, String body);

    void share(ShareB shareB);

    void updateSid(String sid);

    void setLoginState(boolean isLogin);

    void accountOffline(String uid);

    void needLogin(String uid, String extra);

    void accountLock();

    void deviceLock();

    void bindPhone(String bindMobileMsg);

    void bindCid();

    void bindCidToServer();

    void thirdLogin(ThirdLogin thirdLogin, String ticket);

    void getLocation(RequestDataCallback<double[]> callback);

    void checkUpdate(boolean isShowMessage, RequestDataCallback<UpdateP> requestDataCallback);

    void judgingSoftwareVersion(int androidStable);

    /**
     * Called by CoreLaunchActivity.netCallback once the network is available. The result's
     * isErrorNone decides whether startFinish reports success, and on failure its error reason
     * goes to error first.
     */
    void ACT(RequestDataCallback<GeneralResultP> callback);

    void beforeAppStart();

    void afterAppStart();

    void appExit();

    void initThirdSDK();

    void getTheme(boolean needRefresh, RequestDataCallback<Boolean> callback);

    void getThemeFromServer(RequestDataCallback<ClientThemesP> callback);

    void getPayment(String ticket, RequestDataCallback<PaymentsP> callback);

    void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void getConfigByKey(String key);

    void pushStats(String tag, String key, String value, RequestDataCallback<GeneralResultP> callback);

    boolean startWXPay(PayForm data);

    boolean startAlipay(PayForm data);

    boolean startAlipaySignPay(PayForm data);

    boolean startBalancePay(PayForm data);

    void openFrontCameraPriority();

    void openBackCamera();

    void showTips(Object message);

    String obtainKeyWords();

    void setBacked(boolean backed);
}

/*
 * Fills in the app-side hooks of the shared FunctionRouterImpl, which the base library calls when
 * it needs a location, an update check, a login redirect, link handling or an account warning.
 * Many hooks are left empty, so those events do nothing in this app. Screens open through the
 * inherited goTo and openWebView helpers. The RuntimeData singleton supplies the context, config,
 * current activity and API URLs that the hooks read.
 */
package com.raltelin.shengqian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.FunctionRouterImpl;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.FiledForm;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.presenter.ImagePresenter;
import com.app.util.GaoDeLocationManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.raltelin.shengqian.activity.GasDetailsActivity;
import com.raltelin.shengqian.activity.LoginActivity;
import com.raltelin.shengqian.activity.WebActivityOriginal;
import com.raltelin.shengqian.controller.BaseControllerFactory;
import com.raltelin.shengqian.model.APIDefineConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FunctionRouter extends FunctionRouterImpl {

    private View mView;
    private boolean isShown = false;
    private WindowManager.LayoutParams params;
    private WindowManager mWindowManager = null;
    private boolean backed = false;

    private AlertDialog dialog = null;

    private GaoDeLocationManager location = null;

    private ImagePresenter imagePresenter;

    public FunctionRouter() {
        super();
        // The launcher icon is passed in when the presenter is built, as its default image.
        imagePresenter = new ImagePresenter(R.mipmap.ic_launcher);
    }

    @Override
    public void getLocation(RequestDataCallback<double[]> callBack) {
        // The router does not look up the location itself; RuntimeData answers the callback.
        RuntimeData.getInstance().getLocation(callBack);
    }

    /**
     * 检查更新
     */
    @Override
    public void checkUpdate(boolean isShowMessage, RequestDataCallback<UpdateP> requestDataCallback) {

        Context context = RuntimeData.getInstance().getContext();

        // These values are sent as query parameters of a GET request, so the server sees the
        // version, channel, product code and device details of this install.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("versionCode", Util.getVersionCode(context) + ""));
        params.add(new NameValuePair("versionName", Util.getVersionName(context)));
        params.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
        params.add(new NameValuePair("platform", "android"));
        params.add(new NameValuePair("platform_version", Build.VERSION.RELEASE));
        params.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
        // The value is height first, then width, joined by "x". For example, a 1080-wide,
        // 2340-tall screen gives "2340x1080".
        params.add(new NameValuePair("resolution", Util.getScreenHeight(context) + "x" + Util.getScreenWidth(context)));
        params.add(new NameValuePair("ua", android.os.Build.MODEL));
        params.add(new NameValuePair("isWifi", "true"));

        // The API constant is turned into a full URL, and UpdateP is the class the response is
        // parsed into before it reaches requestDataCallback.
        String path = RuntimeData.getInstance().getURL(APIDefineConst.API_SOFT_VERSIONS);
        HTTPCaller.Instance().get(UpdateP.class, path, params, requestDataCallback);

    }

    @Override
    public void ACT(RequestDataCallback<GeneralResultP> callback) {
        // The user controller does the work; this hook only hands the callback on.
        BaseControllerFactory.getUserController().ACT(callback);
    }


    @Override
    public void beforeAppStart() {
    }

    @Override
    public void afterAppStart() {
    }

    @Override
    public void needLogin(String ticket, String errorMessage) {
        super.needLogin(ticket,errorMessage);
        // This runs after the base handling. NEW_TASK together with CLEAR_TASK starts the login
        // screen in a fresh task and removes every activity under it, so Back cannot return to
        // screens that needed the old session.
        goTo(LoginActivity.class,true,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void getThemeFromServer(RequestDataCallback<ClientThemesP> callback) {
    }


    @Override
    public void getPayment(String ticket, RequestDataCallback<PaymentsP> callback) {
    }


    @Override
    public void appExit() {
    }


    @Override
    public void initThirdSDK() {
    }

    @Override
    public void thirdLogin(ThirdLogin thirdLogin, String ticket) {

    }

    @Override
    public void weexGlobalEvent(String key, HashMap<String, Object> event) {
    }

    @Override
    public void openWeexActivity(Form form) {
    }


    @Override
    public void openJsByClickPush(String function) {

    }

    @Override
    public void openDb(String message) {

    }

    @Override
    public void openWebView(String url, boolean backbutton) {
        // Every URL opens in WebActivityOriginal, and true is passed whatever backbutton is. The
        // URL is then logged under the tag "XX".
        openWebView(WebActivityOriginal.class, url, true);
        MLog.d("XX", "openWebView:" + url);
    }

    @Override
    public void share(ShareB shareB) {

    }

    @Override
    public void openWeex(String function) {
        // The string is checked against three prefixes in turn, and at most one branch runs. For
        // the two store prefixes, String.replace changes every "https" in the string, not only the
        // first.
        if(function.startsWith("opentaobao")){
            function = function.replace("https","opentaobao");
        }else if(function.startsWith("openjd")){
            function = function.replace("https","openjd");
        }else if(function.startsWith(APIDefineConst.APP_CARS_DETAIL)){

            // For a link such as APP_CARS_DETAIL + "?gas_id=12&oil_no=92", this yields gas_id "12"
            // and oil_no "92".
            Uri uri = Uri.parse(function);
            String gas_id = uri.getQueryParameter("gas_id");
            String oil_no = uri.getQueryParameter("oil_no");

            FiledForm filedForm = new FiledForm();
            // If gas_id is missing or not numeric, Integer.parseInt throws NumberFormatException
            // before the details screen opens.
            filedForm.setGas_id(Integer.parseInt(gas_id));
            filedForm.setOil_no(oil_no);
            goTo(GasDetailsActivity.class,filedForm);
        }

        // Every branch reaches this call, so the base handling always gets the string, rewritten
        // or not. This includes the case where the gas details screen was already opened.
        super.openWeex(function);
    }

    @Override
    public void pushStats(String tag, String key, String value, final RequestDataCallback<GeneralResultP> callback) {

    }

    @Override
    public void bindPhone(String bindMobileMsg) {
        // Only a fixed message is shown, and bindMobileMsg is not used.
        Toast.makeText(RuntimeData.getInstance().getContext(),"请绑定手机",Toast.LENGTH_LONG).show();
    }

    @Override
    public void bindCidToServer() {

    }

    @Override
    public void openFrontCameraPriority() {
    }

    @Override
    public void openBackCamera() {
    }

    @Override
    public void accountLock() {
        Toast.makeText(RuntimeData.getInstance().getContext(),"账号被锁定",Toast.LENGTH_LONG).show();
    }

    @Override
    public void deviceLock() {
        Toast.makeText(RuntimeData.getInstance().getContext(),"设备被锁定",Toast.LENGTH_LONG).show();
    }

    @Override
    public void showTips(Object message) {

    }

    @Override
    public void getProtocolUrls(final RequestDataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public void getConfigByKey(String key) {

    }

    @Override
    public void webViewContent(String key) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Plain web links are left to the base class. Anything else, such as a custom app scheme,
        // is handed to Android as a view intent below.
        if(url.startsWith("http://") || url.startsWith("https://")){
            return super.shouldOverrideUrlLoading(url);
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // NEW_TASK lets the target app start in its own task, separate from this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
        } catch (Exception e) {

        }
        // Non-web URLs always count as handled here, even when no activity could be started.
        return true;
    }

    @Override
    public String obtainKeyWords() {


        return "";
    }

    @Override
    public void setBacked(boolean backed) {
    }


}

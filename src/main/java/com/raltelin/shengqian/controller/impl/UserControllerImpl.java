/*
 * Implements the user and fuel-station requests in one lazily created singleton. Each method
 * builds its endpoint URL from RuntimeData and sends it through the shared HTTPCaller, as
 * NameValuePair form lists on POST or as query strings appended on GET. Some calls wrap the
 * caller's callback to update state first: login sets a has_login flag, and getUserDetails and
 * loginOut write or clear the current user. The current user is kept in memory and as JSON in
 * SPManager, and getCurrentUser reads it back. The paged list requests turn the previous page
 * object into the next page number.
 */
package com.raltelin.shengqian.controller.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.controller.RequestDataCallback;
import com.app.model.LoginInfoP;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GasDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MyHomeP;
import com.app.model.protocol.OrderListP;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.UserInfoP;
import com.app.util.SPManager;
import com.app.util.Util;
import com.google.gson.Gson;
import com.raltelin.shengqian.controller.IUserController;
import com.raltelin.shengqian.model.APIDefineConst;
import com.raltelin.shengqian.model.OilBannersP;
import com.raltelin.shengqian.model.OilsP;
import com.raltelin.shengqian.model.bean.OilSearchConditionP;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：用户控制器接口实现类
 */

public class UserControllerImpl implements IUserController {

    /**
     * Preference key under which the current user's JSON is stored.
     */
    private String currentUser = "current_user";

    private static UserControllerImpl _instance;
    /**
     * In-memory copy of the current user; getCurrentUser checks it before the stored JSON.
     */
    private UserInfoP userInfoP;

    private UserControllerImpl() {
    }

    /**
     * The instance is created on the first call, and later calls return the same one.
     */
    public static UserControllerImpl getInstance() {
        if (null == _instance) {
            _instance = new UserControllerImpl();
        }
        return _instance;
    }


    /**
     * 激活设备
     */
    public void ACT(final RequestDataCallback<GeneralResultP> callBack) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_APP_ACTIVES);
        final Context ctx = RuntimeData.getInstance().getContext();

        // imei and imsi are stored as common fields on HTTPCaller before the activation post; a
        // null IMSI is stored as an empty string.
        HTTPCaller.Instance().updateCommonField("imei", Util.getIMEI(ctx));
        String imsi = Util.getIMSI(0, ctx);
        if (imsi == null) {
            imsi = "";
        }
        HTTPCaller.Instance().updateCommonField("imsi", imsi);

        RequestDataCallback<GeneralResultP> internalCallBack = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP response) {
                // A null response shows a short failure toast, and the caller's callback is not
                // called.
                if (response != null) {
                    callBack.dataCallback(response);
                } else {
                    Toast.makeText(ctx, "初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        HTTPCaller.Instance().post(GeneralResultP.class, url, null, internalCallBack);
    }

    /**
     * 调起短信验证码
     */
    public void sendSMSAuth(String mobile, final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_VERIFY_CODE);
        List<NameValuePair> list = new ArrayList<>();

        // An empty mobile is left out, so the post is sent with an empty parameter list.
        if (!TextUtils.isEmpty(mobile)) {
            list.add(new NameValuePair("mobile", mobile));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    /**
     * 登录
     */
    public void login(String sms_token, String auth_code, String mobile, final RequestDataCallback<LoginInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_LOGIN);
        List<NameValuePair> list = new ArrayList<>();
        if (!TextUtils.isEmpty(sms_token)) {
            list.add(new NameValuePair("sms_token", sms_token));
        }
        if (!TextUtils.isEmpty(auth_code)) {
            list.add(new NameValuePair("auth_code", auth_code));
        }
        if (!TextUtils.isEmpty(mobile)) {
            list.add(new NameValuePair("mobile", mobile));
        }

        RequestDataCallback<LoginInfoP> internalCallBack = new RequestDataCallback<LoginInfoP>() {
            @Override
            public void dataCallback(LoginInfoP response) {
                // has_login is set only on a successful response; the caller's callback runs in
                // every case, including a null response.
                if (response != null && response.isErrorNone()) {
                    SPManager.getInstance().putBoolean("has_login", true);
                }
                callback.dataCallback(response);
            }
        };

        HTTPCaller.Instance().post(LoginInfoP.class, url, list, internalCallBack);
    }

    /**
     * 登出
     */
    public void loginOut(final RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_USER_LOGINOUT);
        RequestDataCallback<GeneralResultP> internalCallBack = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP response) {
                // On a null response the caller's callback is never called; only a successful
                // logout clears the stored user.
                if (response != null) {
                    if (response.isErrorNone()) {
                        setCurrentUser(null);
                    }
                    callback.dataCallback(response);
                }
            }
        };
        HTTPCaller.Instance().get(GeneralResultP.class, url, internalCallBack);
    }

    /**
     * 获取用户信息
     */
    public void getUserDetails(final RequestDataCallback<UserInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_DETAILS);
        RequestDataCallback<UserInfoP> internalCallBack = new RequestDataCallback<UserInfoP>() {
            @Override
            public void dataCallback(UserInfoP response) {
                // The caller hears back only on success, after the user has been cached and
                // persisted; failures and null responses produce no callback.
                if (response != null && response.isErrorNone()) {
                    setCurrentUser(response);
                    callback.dataCallback(response);
                }
            }
        };
        HTTPCaller.Instance().get(UserInfoP.class, url, internalCallBack);
    }


    /**
     * 产品渠道信息
     */
    public void productChannelsAbout(RequestDataCallback<ProductChannelsP> callback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_PRODUCT_CHANNELS_ABOUT);
        HTTPCaller.Instance().get(ProductChannelsP.class, url, callback);
    }

    /**
     * 获取轮播图
     */
    public void getOilBanners(int type, RequestDataCallback<OilBannersP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_BANNERS);
        // type goes into the GET query string, so type 2 ends the URL with "?type=2".
        url += "?type=" + type;
        HTTPCaller.Instance().get(OilBannersP.class, url, requestDataCallback);
    }


    /**
     * 获取历史订单列表
     */
    public void getOrderlist(OrderListP currentP, RequestDataCallback<OrderListP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_ORDER_LIST);
        // Page 1 is the default; with a previous page object, the next page is requested only
        // while current_page is below total_page. For example, page 2 of 5 requests page 3, while
        // page 5 of 5 falls back to page 1. per_page is fixed at 20.
        int current_page = 1;
        int per_page = 20;
        if (currentP != null) {
            if (currentP.getCurrent_page() < currentP.getTotal_page()) {
                current_page = currentP.getCurrent_page() + 1;
            }
        }
        String append = String.format("?page=%d&per_page=%d", current_page, per_page);
        url = url + append;
        HTTPCaller.Instance().get(OrderListP.class, url, requestDataCallback);
    }

    /**
     * 获取加油站详情
     */
    public void getGasDetails(int gas_id, RequestDataCallback<GasDetailsP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_GASES_DETAIL);
        List<NameValuePair> list = new ArrayList<>();

        // A gas_id of zero or below sends no gas_id parameter.
        if (gas_id > 0) {
            list.add(new NameValuePair("gas_id", String.valueOf(gas_id)));
        }

        HTTPCaller.Instance().post(GasDetailsP.class, url, list, requestDataCallback);

    }


    /**
     * 主页轮播图点击统计
     */
    public void bannerClickReport(int id, RequestDataCallback<GeneralResultP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_BANNERS_CLICK);
        url += "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, url, requestDataCallback);
    }

    /**
     * 获取加油站列表
     */
    public void getOilGasesList(OilsP currentP, RequestDataCallback<OilsP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_OIL_GASES_LIST);
        List<NameValuePair> list = new ArrayList<>();
        int current_page = 1;
        int per_page = 20;
        if (currentP != null) {
            // The page advances only when the previous result holds an oils list; otherwise page 1
            // is requested.
            if (currentP.getOils() != null) {
                if (currentP.getCurrent_page() < currentP.getTotal_page()) {
                    current_page = currentP.getCurrent_page() + 1;
                }
            }
            // Empty filter values fall back to defaults: oil_no "92", sort "gep", and the latitude
            // and longitude held in RuntimeData.
            if (TextUtils.isEmpty(currentP.getOil_no())) {
                list.add(new NameValuePair("oil_no", "92"));
            } else {
                list.add(new NameValuePair("oil_no", currentP.getOil_no()));
            }
            if (TextUtils.isEmpty(currentP.getSort())) {
                list.add(new NameValuePair("sort", "gep"));
            } else {
                list.add(new NameValuePair("sort", currentP.getSort()));
            }

            if (!TextUtils.isEmpty(currentP.getLatitude())) {
                list.add(new NameValuePair("latitude", currentP.getLatitude()));
            } else {
                list.add(new NameValuePair("latitude", RuntimeData.getInstance().latitude));
            }

            if (!TextUtils.isEmpty(currentP.getLongitude())) {
                list.add(new NameValuePair("longitude", currentP.getLongitude()));
            } else {
                list.add(new NameValuePair("longitude", RuntimeData.getInstance().longitude));
            }

        } else {
            // With no previous page object, every filter uses its default and page 1 is requested.
            list.add(new NameValuePair("oil_no", "92"));
            list.add(new NameValuePair("sort", "gep"));
            list.add(new NameValuePair("latitude", RuntimeData.getInstance().latitude));
            list.add(new NameValuePair("longitude", RuntimeData.getInstance().longitude));
        }
        list.add(new NameValuePair("page", current_page + ""));
        list.add(new NameValuePair("per_page", per_page + ""));
        HTTPCaller.Instance().post(OilsP.class, url, list, requestDataCallback);
    }

    /**
     * 获取加油支付链接
     */
    public void getPayUrl(String union_serial_no, int gun_no, RequestDataCallback<GeneralResultP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_PAY_URL);
        List<NameValuePair> list = new ArrayList<>();
        // Both values are added as given, without the empty checks used by the other requests.
        list.add(new NameValuePair("union_serial_no", union_serial_no));
        list.add(new NameValuePair("gun_no", gun_no + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, requestDataCallback);
    }

    /**
     * 获取个人页
     */
    public void getMyHomePage(RequestDataCallback<MyHomeP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_Home_INDEX);
        HTTPCaller.Instance().get(MyHomeP.class, url, requestDataCallback);
    }


    /**
     * Stores the user in memory and persists it as JSON; null stores an empty string, which
     * getCurrentUser reads as no user.
     */
    public void setCurrentUser(UserInfoP userInfoP) {
        this.userInfoP = userInfoP;

        if (userInfoP == null) {
            SPManager.getInstance().putString(currentUser, "");
        } else {
            Gson gson = new Gson();
            SPManager.getInstance().putString(currentUser, gson.toJson(userInfoP));
        }
    }

    public UserInfoP getCurrentUser() {
        if (userInfoP != null) {
            return userInfoP;
        }

        // Reads the stored JSON only when the in-memory copy is null; the parsed result is
        // returned without being cached in userInfoP.
        String userStr = SPManager.getInstance().getString(currentUser);
        if (TextUtils.isEmpty(userStr)) {
            return null;
        }

        // A JSON parse failure prints its stack trace and is reported as no user (null).
        try {
            Gson gson = new Gson();
            return gson.fromJson(userStr, UserInfoP.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 上报楼层组件
     */
    public void reportFloorConfig(int id, RequestDataCallback<GeneralResultP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_FLOOR_CONFIG);

        List<NameValuePair> list = new ArrayList<>();

        // id is always sent, under the name floor_config_id.
        list.add(new NameValuePair("floor_config_id", id + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url, list, requestDataCallback);
    }


    /**
     * 获取列表条件
     */
    public void gas_table( RequestDataCallback<OilSearchConditionP> requestDataCallback) {
        String url = RuntimeData.getInstance().getURL(APIDefineConst.API_OIL_GASESTABLES);

        // Posts with no parameters, as ACT does.
        HTTPCaller.Instance().post(OilSearchConditionP.class, url, null, requestDataCallback);
    }


}

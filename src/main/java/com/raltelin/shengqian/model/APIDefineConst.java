/*
 * Central table of the string endpoints that controllers pass to the request layer, grouped by
 * banner comments into common account and device calls, the station list and banners, the home
 * page, station detail and payment, and the order list. Every value is a static final String
 * compile-time constant, so Java inlines it into the classes that use it, and changing one only
 * takes effect after those classes are rebuilt.
 */
package com.raltelin.shengqian.model;

public class APIDefineConst {
    /***================================公共==============*/
    /**用户端用户信息,登陆*/
    public static final String API_USER_LOGIN = "/oil/users/login";

    /**发送验证码*/
    public static final String API_VERIFY_CODE = "/oil/users/send_auth";

    /**用户注销*/
    public static final String API_USER_LOGINOUT = "/oil/users/logout";

    /**App上报唯一ID*/
    public static final String API_APP_ACTIVES = "/oil/devices/active";

    /**检测版本*/
    public static final String API_SOFT_VERSIONS = "/oil/soft_versions/upgrade";

    /**用户端用户详情*/
    public static final String API_DETAILS = "/oil/users/detail";

    /**获取当前车车辆信息*/
    public static final String APP_CARS_DETAIL = "app://cars/detail";
    /***================================主页==============*/
    /**油价加载*/
    public static final String API_OIL_GASES_LIST = "/oil/gases/list";

    /**Banners*/
    public static final String API_BANNERS = "/oil/banners";

    /**Banners点击上报*/
    public static final String API_BANNERS_CLICK = "/oil/banners/click";

    /**获取油站列表筛选条件*/
    public static final String API_OIL_GASESTABLES = "/oil/gases/gas_table";
    /***================================首页==============*/
    /**首页加载*/
    public static final String API_Home_INDEX = "/oil/home/index";

    /**app用户协议*/
    public  static  final String  API_service = "url://m/agreement/service?code=oil";

    /**app隐私权益*/
    public  static  final String  API_privacy_policies = "url://m/agreement/privacy_policies?code=oil";

    /**注销账户*/
    public  static  final String  APP_USERS_LOGOFF = "url://m/users/logoff?code=oil";
    /**开通影享权益申请地址*/
    public static final String API_PRODUCT_CHANNELS_ABOUT= "/oil/product_channels/about";

    /**版块配置*/
    public static final String API_FLOOR_CONFIG= "/oil/home/floor_config";

    /***================================加油详情页==============*/
    /**获取油站详情*/
    public static final String API_GASES_DETAIL = "/oil/gases/detail";
    /**获取支付地址*/
    public static final String API_PAY_URL = "/oil/gases/pay_url";

    /***================================订单页==============*/
    /**获取订单列表*/
    public static final String API_ORDER_LIST = "/oil/gases/order_list";
}

package com.raltelin.shengqian.controller;

import com.app.controller.RequestDataCallback;
import com.app.model.LoginInfoP;
import com.app.model.protocol.GasDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MyHomeP;
import com.app.model.protocol.OrderListP;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.UserInfoP;
import com.raltelin.shengqian.model.OilBannersP;
import com.raltelin.shengqian.model.OilsP;
import com.raltelin.shengqian.model.bean.OilSearchConditionP;

/**
 * 文件描述：用户控制器接口类
 */

public interface IUserController {

    /**
     * 激活设备
     */
    public abstract void ACT(RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * 调起短信验证码
     */
    public abstract void sendSMSAuth(String mobile, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * 登录
     */
    public abstract void login(String sms_token, String auth_code, String mobile, RequestDataCallback<LoginInfoP> requestDataCallback);

    /**
     * 登出
     */
    public abstract void loginOut(RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * 获取用户信息
     */
    public abstract void getUserDetails(RequestDataCallback<UserInfoP> requestDataCallback);

    /**
     * 产品渠道信息
     */
    public abstract void productChannelsAbout(RequestDataCallback<ProductChannelsP> requestDataCallback);

    /**
     * 获取轮播图
     */
    public abstract void getOilBanners(int type, RequestDataCallback<OilBannersP> requestDataCallback);


    /**
     * 获取历史订单列表
     */
    public abstract void getOrderlist(OrderListP currentP, RequestDataCallback<OrderListP> requestDataCallback);


    /**
     * 获取加油站详情
     */
    public abstract void getGasDetails(int gas_id, RequestDataCallback<GasDetailsP> requestDataCallback);


    /**
     * 主页轮播图点击统计
     */
    public abstract void bannerClickReport(int id, RequestDataCallback<GeneralResultP> requestDataCallback);


    /**
     * 获取加油站列表
     */
    public abstract void getOilGasesList(OilsP currentP, RequestDataCallback<OilsP> requestDataCallback);


    /**
     * 获取加油支付链接
     */
    public abstract void getPayUrl(String union_serial_no, int gun_no, RequestDataCallback<GeneralResultP> requestDataCallback);


    /**
     * 获取个人页
     */
    public abstract void getMyHomePage(RequestDataCallback<MyHomeP> requestDataCallback);


    /**
     * 上报楼层组件
     */
    public abstract void reportFloorConfig(int id, RequestDataCallback<GeneralResultP> requestDataCallback);


    /**
     * 获取列表条件
     */
    public abstract void gas_table(RequestDataCallback<OilSearchConditionP> requestDataCallback);

}

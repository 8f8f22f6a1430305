/*
 * Callbacks MainPresenter drives for the station list screen: paged station results, banner data
 * (null on failure), filter options, and a location-failure signal that also fires when no
 * location is stored.
 */
package com.raltelin.shengqian.iview;

import com.raltelin.shengqian.model.OilBannersP;
import com.raltelin.shengqian.model.OilsP;
import com.raltelin.shengqian.model.bean.OilSearchConditionP;

public interface IMainView  extends IBaseView {

    /**获取加油站列表成功*/
    void  getDataSucess(OilsP paged);
    /**获取定位失败*/
    void  getLocationFail();
    /**初始化banner*/
    void  initBanner(OilBannersP oilBannersP);
    /**获取油站筛选条件列表*/
    void   getOilTableSuccess(OilSearchConditionP oilSearchConditionP);
}

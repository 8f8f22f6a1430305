/*
 * Response wrapper for the banner request, carrying the carousel banner list on top of
 * BaseListProtocol's fields; MainPresenter hands it to IMainView.initBanner.
 */
package com.raltelin.shengqian.model;

import com.app.model.protocol.BaseListProtocol;
import com.raltelin.shengqian.model.bean.BannerB;

import java.util.List;

public class OilBannersP extends BaseListProtocol {

    /**
     * 轮播图
     * */
    private List<BannerB> scroll_banners;

    public List<BannerB> getScroll_banners() {
        return scroll_banners;
    }

    public void setScroll_banners(List<BannerB> scroll_banners) {
        this.scroll_banners = scroll_banners;
    }

}

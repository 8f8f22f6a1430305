/*
 * Adds the station list and the oil_no, sort, latitude and longitude filters to BaseListProtocol.
 * latitude and longitude have getters but no setters in this class.
 */
package com.raltelin.shengqian.model;

import com.app.model.protocol.BaseListProtocol;
import com.raltelin.shengqian.model.bean.OilsB;
import java.util.List;

/**
 * 油站列表：响应的分页数据，同时作为下一页的请求条件
 */
public class OilsP extends BaseListProtocol {
    private List<OilsB> oils;
    private String oil_no;
    private String sort;
    private String latitude;
    private String longitude;

    public List<OilsB> getOils() {
        return oils;
    }

    public void setOils(List<OilsB> oils) {
        this.oils = oils;
    }

    public String getOil_no() {
        return oil_no;
    }

    public void setOil_no(String oil_no) {
        this.oil_no = oil_no;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

package com.app.model.protocol.bean;

import java.util.List;

public class GasDetailsB {
    private String name;
    private String address;
    private String logo_small;
    private List<GasPriceList> oil_price_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogo_small() {
        return logo_small;
    }

    public void setLogo_small(String logo_small) {
        this.logo_small = logo_small;
    }

    public List<GasPriceList> getOil_price_list() {
        return oil_price_list;
    }

    public void setOil_price_list(List<GasPriceList> oil_price_list) {
        this.oil_price_list = oil_price_list;
    }
}

/*
 * Station details: name, address, small logo URL, and a list of GasPriceList entries, each with
 * its own gun numbers.
 */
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

    public String getAddress() {
        return address;
    }

    public String getLogo_small() {
        return logo_small;
    }

    public List<GasPriceList> getOil_price_list() {
        return oil_price_list;
    }
}

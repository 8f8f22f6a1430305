/*
 * One oil entry: number, name, and a list of GunNos, each holding a single public gunNo string.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class GasPriceList {
    private String oilNo;
    private String oilName;
    private List<GunNos> gunNos;

    public static class GunNos {
        public String gunNo;
    }

    public String getOilNo() {
        return oilNo;
    }

    public String getOilName() {
        return oilName;
    }

    public List<GunNos> getGunNos() {
        return gunNos;
    }
}

/*
 * Plain data holder for one gas station entry in the station list: identifiers, display text, two
 * logos, three prices, coordinates and a protocol link, all kept as strings with get/set pairs. It
 * extends Form, and MainPresenter collects these objects into the list it exposes to the main
 * screen.
 */
package com.raltelin.shengqian.model.bean;

import com.app.model.form.Form;

public class OilsB extends Form {


    /**
     * "id": 标识
     * "gas_id": 油站id
     * "name": 油站名称
     * "address": 地址
     * "logo_small": "",
     * "logo_big": "",
     * "price_yfq": 赠送借款
     * "price_gun": 枪价
     * "price_official": 官方指导价
     * "gep_text": "",
     * "save_amount_text": ""
     * "address_longitude": 油站经度
     * "address_latitude": 油站纬度
     * "protocol_url": 金融协议地址
     **/

    private String id;
    /**
     * Kept apart from id, and nothing here ties the two; GasDetailsPresenter.getGasDetails takes
     * an int, so a caller passing this value must parse it first.
     */
    private String gas_id;
    private String name;
    private String address;

    private String logo_small;

    /**
     * Both logo fields are plain strings with no size or format check here.
     */
    private String logo_big;
    /*============================价格===========*/
    /**
     * 赠送借款
     */
    private String price_yfq;
    /**
     * 枪价
     */
    private String price_gun;
    /**
     * 官方指导价
     */
    private String price_official;

    /*============================gep_text===========*/
    private String gep_text;
    /*============================save_amount_text===========*/
    private String save_amount_text;
    /*============================位置===========*/
    /**油站经度*/
    private String address_longitude;
    /**油站纬度*/
    private String address_latitude;
    /**金融协议地址*/
    private String protocol_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGas_id() {
        return gas_id;
    }

    public void setGas_id(String gas_id) {
        this.gas_id = gas_id;
    }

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

    public String getLogo_big() {
        return logo_big;
    }

    public void setLogo_big(String logo_big) {
        this.logo_big = logo_big;
    }

    public String getPrice_yfq() {
        return price_yfq;
    }

    public void setPrice_yfq(String price_yfq) {
        this.price_yfq = price_yfq;
    }

    /**
     * Prices are strings, not numbers: comparing or summing them needs parsing, and a non-numeric
     * value will make that parse throw.
     */
    public String getPrice_gun() {
        return price_gun;
    }

    public void setPrice_gun(String price_gun) {
        this.price_gun = price_gun;
    }

    public String getPrice_official() {
        return price_official;
    }

    public void setPrice_official(String price_official) {
        this.price_official = price_official;
    }

    public String getGep_text() {
        return gep_text;
    }

    public void setGep_text(String gep_text) {
        this.gep_text = gep_text;
    }

    public String getSave_amount_text() {
        return save_amount_text;
    }

    public void setSave_amount_text(String save_amount_text) {
        this.save_amount_text = save_amount_text;
    }


    /**
     * Coordinates are strings too, null until set; parse them to double before any map or distance
     * use.
     */
    public String getAddress_longitude() {
        return address_longitude;
    }

    public void setAddress_longitude(String address_longitude) {
        this.address_longitude = address_longitude;
    }

    public String getAddress_latitude() {
        return address_latitude;
    }

    public void setAddress_latitude(String address_latitude) {
        this.address_latitude = address_latitude;
    }

    /**
     * Returned exactly as stored, with no validation of the link format.
     */
    public String getProtocol_url() {
        return protocol_url;
    }

    public void setProtocol_url(String protocol_url) {
        this.protocol_url = protocol_url;
    }
}

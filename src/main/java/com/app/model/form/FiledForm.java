/*
 * Request form that adds an oil_no string, an integer gas_id, an SMS verification token and a
 * mobile number to Form, each with a plain getter and setter.
 */
package com.app.model.form;

/**
 * 网络交互的form
 *
 */
public class FiledForm extends Form {

    private String oil_no;
    /**
     * gas_id is a primitive int, so it reads as 0 until set rather than null.
     */
    private int gas_id;
    /** 短信验证码token */
    private String sms_token;
    /** 手机号 */
    private String mobile;

    public String getOil_no() {
        return oil_no;
    }

    public void setOil_no(String oil_no) {
        this.oil_no = oil_no;
    }

    public int getGas_id() {
        return gas_id;
    }

    public void setGas_id(int gas_id) {
        this.gas_id = gas_id;
    }

    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}

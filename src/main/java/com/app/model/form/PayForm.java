/*
 * Payment parameters for passing between screens. All four values are set once in the constructor
 * and have no setters.
 */
package com.app.model.form;

/**
 * 支付参数：支付页地址、支付方式、订单号和金额
 */
public class PayForm extends Form {
    private String url;
    private String payment_type;
    private String order_id;
    private int amount;

    public PayForm(String url, String payment_type, String order_id, int amount) {
        this.url = url;
        this.payment_type = payment_type;
        this.order_id = order_id;
        this.amount = amount;
    }
}

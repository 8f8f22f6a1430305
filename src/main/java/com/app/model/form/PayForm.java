package com.app.model.form;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}

/*
 * One order row for display: status name, time, station image, station and oil names, litres,
 * amount paid and service phone. Every value is a string, so litre and amount_pay stay as they
 * were received and are never parsed as numbers here.
 */
package com.app.model.protocol.bean;

public class OrderListB {
    private String order_status_name;
    private String order_time;
    private String image_small_url;
    private String gas_name;
    private String oil_no;
    private String litre;
    private String amount_pay;
    private String service_phone;

    public String getOrder_status_name() {
        return order_status_name;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getGas_name() {
        return gas_name;
    }

    public String getOil_no() {
        return oil_no;
    }

    public String getLitre() {
        return litre;
    }

    public String getAmount_pay() {
        return amount_pay;
    }

    public String getService_phone() {
        return service_phone;
    }
}

/*
 * Response that adds one string field to the BaseProtocol envelope.
 */
package com.app.model.protocol;

public class ProductChannelsP extends BaseProtocol {
    private String czb_service_phone;

    public String getCzb_service_phone() {
        return czb_service_phone;
    }
}

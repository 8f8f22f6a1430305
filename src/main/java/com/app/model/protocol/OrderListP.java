/*
 * Paged response whose orders list holds one OrderListB per order.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OrderListB;
import java.util.List;

public class OrderListP extends BaseListProtocol {
    private List<OrderListB> orders;

    public List<OrderListB> getOrders() {
        return orders;
    }
}

/*
 * Order list screen contract fed by OilOrderListPresenter; isFirstPage is true only for responses
 * to a request sent without a previous page.
 */
package com.raltelin.shengqian.iview;

import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.bean.OrderListB;

import java.util.List;

public interface IOilOrderView extends IBaseView {

    /**获取到订单列表*/
    void getOrderSuccess(List<OrderListB> dataList , boolean isFirstPage);
    /**显示权益对话框*/
    void  showProductDialog(ProductChannelsP productChannelsP);
}

/*
 * Loads the user's fuel orders page by page and fetches the product-channel data shown in a
 * dialog. orderListP keeps the last successful page response: getFirstPage sends no previous page,
 * while getNextPage sends that stored response when more pages remain. The isFirstPage flag tells
 * the view which case a result came from.
 */
package com.raltelin.shengqian.presenter;

import android.os.Handler;

import com.app.controller.RequestDataCallback;
import com.app.model.protocol.OrderListP;
import com.app.model.protocol.ProductChannelsP;
import com.raltelin.shengqian.iview.IOilOrderView;

public class OilOrderListPresenter extends  BasePresenter {
    private OrderListP orderListP;
    IOilOrderView  iView;
    private Handler handler;
    public OilOrderListPresenter(IOilOrderView iView) {
        super(iView);
        this.iView = iView;
        handler=new Handler();
    }

    /**
     * 获取初始页数
     */
    public void getFirstPage(){
        initOrderList(null);
    }

    /**
     * 获取剩余页数数据
     */
    public void getNextPage(){
        // With no stored page, or when current_page has reached total_page (e.g. 3 of 3), no
        // request is sent.
        if(orderListP != null && orderListP.getCurrent_page()<orderListP.getTotal_page()){
            initOrderList(orderListP);
        }
        // Called at once even when a request was just started, and that request's callback calls
        // it again later.
        iView.requestDataFinish();
    }
    /**初始订单列表*/
    private  void  initOrderList(final OrderListP oilOrderListP){
        userController.getOrderlist(oilOrderListP,new RequestDataCallback<OrderListP>() {
            @Override
            public void dataCallback(OrderListP p) {
                if(checkCallbackData(p, false)) {
                    if(p.isErrorNone()) {
                        // Only a successful response replaces the stored page, so after a failure
                        // the next call retries from the same page.
                        orderListP = p;
                        iView.getOrderSuccess(p.getOrders(), (oilOrderListP == null ? true : false));
                    }
                }
                iView.requestDataFinish();
            }
        });
    }

    /**
     * 开通影想权益
     */

    public void getProductChannel() {
        userController.productChannelsAbout(new RequestDataCallback<ProductChannelsP>() {
            @Override
            public void dataCallback(ProductChannelsP productChannelsP) {
                if(checkCallbackData(productChannelsP, false)) {
                    if(productChannelsP.isErrorNone()) {

                        iView.showProductDialog(productChannelsP);
                    }
                }
            }
        });
    }
}

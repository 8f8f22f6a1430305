/*
 * Loads one station's details, then requests a payment URL for a chosen pump and opens it through
 * the app's function router. The station id stored by getGasDetails is the state both calls share,
 * and payUrl reads it back.
 */
package com.raltelin.shengqian.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GasDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.raltelin.shengqian.iview.IGasDetailsView;

public class GasDetailsPresenter extends  BasePresenter{
    private IGasDetailsView iView;
    private int  gas_id;
    public GasDetailsPresenter(IGasDetailsView iView) {
        super(iView);
        this.iView = iView;
    }
    public  void  getGasDetails( int  gas_id){
        this.gas_id =gas_id;
        userController.getGasDetails(gas_id, new RequestDataCallback<GasDetailsP>() {
            @Override
            public void dataCallback(GasDetailsP gasDetailsP) {
                // needFinish is false here; a failed detail load tells the view nothing, and only
                // a success reaches dataSuccess.
                if (checkCallbackData(gasDetailsP, false)) {
                    if (gasDetailsP.isErrorNone()) {
                        iView.dataSuccess(gasDetailsP);
                    }
                }
            }
        });
    }
    /**
     * Needs getGasDetails to run first; otherwise gas_id is 0 and "0" is sent. gun_no must be a
     * decimal integer string, or Integer.parseInt throws NumberFormatException.
     */
    public  void  payUrl(String gun_no){
        // The station id is sent as a string (e.g. 15 becomes "15") while the pump number is sent
        // as an int.
        userController.getPayUrl(this.gas_id+"", Integer.parseInt(gun_no), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        // On success the returned URL is opened with openWeex, and the view is not
                        // called.
                        getAppController().getFunctionRouter().openWeex(generalResultP.getUrl());
                    }
                    // A failure with an empty reason shows nothing; only a non-empty reason is
                    // passed to requestDataFail.
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())
                            && !generalResultP.isErrorNone()) {
                        iView.requestDataFail(generalResultP.getError_reason());
                    }
                }
            }
        });
    }
}

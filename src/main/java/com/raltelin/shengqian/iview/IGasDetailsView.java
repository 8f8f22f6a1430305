/*
 * View contract that receives a loaded gas station detail response from GasDetailsPresenter.
 */
package com.raltelin.shengqian.iview;

import com.app.model.protocol.GasDetailsP;

public interface IGasDetailsView  extends IBaseView  {

    void  dataSuccess(GasDetailsP gasDetailsP);
}

/*
 * Presenter for the web widget that exposes the app controller's function router. getIView returns
 * null, so it supplies no view of its own.
 */
package com.app.widget.webwidgetoriginal;

import com.app.controller.IFunctionRouter;
import com.app.iview.IView;
import com.app.presenter.Presenter;

public class WebPresenter extends Presenter {

    public IFunctionRouter getFunctionRounter() {
        return getAppController().getFunctionRouter();
    }

    @Override
    public IView getIView() {
        return null;
    }
}

/*
 * Shared presenter base that stores the screen's view for getIView and takes the
 * UserControllerImpl singleton, which subclasses call through the protected userController field.
 */
package com.raltelin.shengqian.presenter;

import com.app.iview.IView;
import com.app.presenter.Presenter;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;
import com.raltelin.shengqian.iview.IBaseView;

public class BasePresenter extends Presenter {
    private IBaseView iView = null;
    protected UserControllerImpl userController;

    @Override
    public IView getIView() {
        return this.iView;
    }


    public BasePresenter(IBaseView iView) {
        this.iView = iView;
        userController = UserControllerImpl.getInstance();
    }


}

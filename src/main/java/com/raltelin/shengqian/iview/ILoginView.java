/*
 * Login screen contract; LoginPresenter passes it the sms token once the code is sent.
 */
package com.raltelin.shengqian.iview;

public interface ILoginView extends IBaseView {

    /**发送验证码成功*/
    void  authSuccess(String smsToken);
}

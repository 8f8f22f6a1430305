/*
 * Code-verification screen contract, notified when a new code is sent and after login succeeds.
 */
package com.raltelin.shengqian.iview;

public interface IVerificationView extends IBaseView {

    /**返回主界面Activity*/
    void  goHome();
    /**发送验证码成功*/
    void  authSuccess();
}

/*
 * Asks the user controller to text a login code to a phone number and hands the returned sms token
 * to the login view, showing toasts for errors. It overrides checkCallbackData so that error code
 * -100 passes straight to its own handling instead of going through the base check.
 */
package com.raltelin.shengqian.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.raltelin.shengqian.iview.ILoginView;

public class LoginPresenter  extends  BasePresenter{
    ILoginView iLoginView;
    private  String sms_token;

    public LoginPresenter(ILoginView iLoginView) {
        super(iLoginView);
        this.iLoginView = iLoginView;
    }
    public  void  getAuthCode(String  mobile){
        userController.sendSMSAuth(mobile, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        if (!TextUtils.isEmpty(generalResultP.getSms_token())) {
                            sms_token = generalResultP.getSms_token();
                            iLoginView.authSuccess(generalResultP.getSms_token());


                        }
                    }else if (TextUtils.isEmpty(generalResultP.getError_reason())) {
                        // This generic toast appears only when the call failed without a reason; a
                        // failure with a reason skips it and reaches the toast below instead.
                        iLoginView.showToast("账户异常");
                    }
                    /**错误提示*/
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        // A success that also carries a reason shows it here too, after
                        // authSuccess.
                        iLoginView.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }
    @Override
    public boolean checkCallbackData(BaseProtocol baseProtocol, boolean needFinish) {
        //获取验证码的时候不需要处理-100
        if (baseProtocol != null && baseProtocol.getError() == -100) {
            // Returning true for -100 sends that response on to the isErrorNone and reason checks
            // above.
            return  true;
        }
        return super.checkCallbackData(baseProtocol, needFinish);
    }
}

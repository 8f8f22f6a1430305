/*
 * Completes SMS login. It can resend a code, then logs in with the stored sms token, the typed
 * code and the phone number; on success it stores the sid in RuntimeData, builds a UserInfoP from
 * the login response, sets it as the current user and goes home. The token comes from setSMSToken
 * or from a successful getAuthCode, and whichever ran last wins. Error code -100 skips the base
 * callback check, as in LoginPresenter.
 */
package com.raltelin.shengqian.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.model.LoginInfoP;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserInfoP;
import com.raltelin.shengqian.iview.IVerificationView;

public class VerificationPresenter extends BasePresenter {
    private  IVerificationView  iview;
    private  String sms_token;
    public VerificationPresenter(IVerificationView iview) {
        super(iview);
        this.iview = iview;
    }

    /**登陆*/
    public void login(String auth_code, String mobile) {
        // sms_token is sent as stored, and it is null if neither setSMSToken nor getAuthCode has
        // set it.
        userController.login(sms_token, auth_code, mobile, new RequestDataCallback<LoginInfoP>() {
            @Override
            public void dataCallback(LoginInfoP loginInfoP) {
                if (checkCallbackData(loginInfoP, false)) {
                    if (loginInfoP.isErrorNone()) {
                        // The sid is stored in RuntimeData before the user object is built and set
                        // as current.
                        RuntimeData.getInstance().setSid(loginInfoP.getSid());
                        // A success may still carry a message, which then replaces the default
                        // success toast.
                        iview.showToast(TextUtils.isEmpty(loginInfoP.getError_reason()) ? "登录成功" : loginInfoP.getError_reason());
                        // Only these five fields are copied from the login response into the new
                        // user object.
                        UserInfoP userInfoP=new UserInfoP();
                        userInfoP.setSid(loginInfoP.getSid());
                        userInfoP.setAvatar_url(loginInfoP.getAvatar_url());
                        userInfoP.setMasked_mobile(loginInfoP.getMasked_mobile());
                        userInfoP.setNickname(loginInfoP.getNickname());
                        userInfoP.setMobile(loginInfoP.getMobile());

                        // The current user is set before goHome, so the next screen can already
                        // read it.
                        userController.setCurrentUser(userInfoP);
                        iview.goHome();

                    } else {
                        if (!TextUtils.isEmpty(loginInfoP.getError_reason())) {
                            iview.showToast(loginInfoP.getError_reason());
                        }else{
                            // A failure with no reason falls back to this generic toast.
                            iview.showToast("账户异常");
                        }
                    }
                }
            }
        });
    }

    /**获取验证码*/
    public  void  getAuthCode(String  mobile){
        userController.sendSMSAuth(mobile, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)){
                    if (generalResultP.isErrorNone()){
                        if (!TextUtils.isEmpty(generalResultP.getSms_token())){
                            // A new token overwrites the one from setSMSToken; a success without a
                            // token changes nothing and does not call authSuccess.
                            sms_token=generalResultP.getSms_token();
                            iview.authSuccess();
                        }
                    }
                    /**错误提示*/
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                        // The reason is shown after a success as well as after a failure.
                        iview.showToast(generalResultP.getError_reason());
                    }
                }
            }
        });
    }
    public void setSMSToken(String sms_token) {
        this.sms_token = sms_token;
    }

    @Override
    public boolean checkCallbackData(BaseProtocol baseProtocol, boolean needFinish) {
        //登陆的时候不需要处理-100
        if(baseProtocol != null &&
                baseProtocol.getError()== -100){
            // Returning true for -100 lets that response reach login's and getAuthCode's own
            // branches instead of the base check.
            return true;
        }
        return super.checkCallbackData(baseProtocol, needFinish);
    }
}

/*
 * Shows a settings screen with a back button, the version name, links to the service terms and
 * privacy pages, a logout action and an account-cancellation entry. Logout goes through the shared
 * user controller. On a result with no error, it starts LoginActivity with flags that clear the
 * task and then closes itself; on an error, it toasts the reason when one is given. The
 * cancellation row is routed through the activity's own onClick, which opens the logoff page via
 * the function router.
 */
package com.raltelin.shengqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.Util;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.controller.BaseControllerFactory;
import com.raltelin.shengqian.controller.IUserController;
import com.raltelin.shengqian.controller.impl.UserControllerImpl;
import com.raltelin.shengqian.model.APIDefineConst;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private IUserController controller;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreateContent(savedInstanceState);

        setTitle("设置");
        setLeftPic(R.drawable.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After setTitle, the centered title view is also given its text, a fixed dark gray color
        // (0xff333333) and an 18-unit size directly.
        TextView txt_top_center = findViewById(R.id.txt_top_center);
        txt_top_center.setTextColor(0xff333333);
        txt_top_center.setTextSize(18);
        txt_top_center.setText("设置");
        // The controller must be assigned here, before the logout click can call it.
        controller = UserControllerImpl.getInstance();

        ((TextView) findViewById(R.id.txt_version)).setText("版本号 :" + Util.getVersionName(this));
        findViewById(R.id.txt_service_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.API_service);
            }
        });
        findViewById(R.id.txt_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.API_privacy_policies);
            }
        });
        findViewById(R.id.txt_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.loginOut(new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        // A null result is ignored: no navigation and no toast.
                        if (result != null) {

                            if (result.isErrorNone()) {

                                // NEW_TASK together with CLEAR_TASK asks for the existing task to
                                // be cleared, so Back from the login screen cannot return to
                                // settings.
                                goTo(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finish();
                            }

                            // Only a failed result with a non-empty reason produces a toast. A
                            // failure with no reason stays silent.
                            if (!TextUtils.isEmpty(result.getError_reason()) && !result.isErrorNone()) {
                                showToast(result.getError_reason());
                            }
                        }
                    }
                });
            }
        });

        findViewById(R.id.txt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only txt_cancel is registered with this listener, so the id check just confirms the
        // source.
        if (v.getId() == R.id.txt_cancel) {
            ControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.APP_USERS_LOGOFF);
        }
    }

    @Override
    public int getColorId() {
        return R.color.white;
    }
}

/*
 * Runs the second login step: it receives a FiledForm with the mobile number and sms token, passes
 * the token to VerificationPresenter, and lets the user enter the code. A 60-second CountDownTimer
 * keeps the resend link disabled; when it ends, the link asks the presenter for a new code, and
 * authSuccess restarts the count. The login button enables only for a 4-character code and sends
 * the code and number to the presenter, whose goHome call opens MainActivity in a cleared task.
 * onDestroy cancels the timer.
 */
package com.raltelin.shengqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.form.FiledForm;
import com.app.presenter.Presenter;
import com.raltelin.shengqian.MainActivity;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.iview.IVerificationView;
import com.raltelin.shengqian.presenter.VerificationPresenter;

public class VerificationActivity extends BaseActivity implements IVerificationView {
    private VerificationPresenter presenter;
    /**
     * Assigned once in onCreateContent. The click handlers read the number from it later.
     */
    private FiledForm form;
    private EditText edit_input_code;
    private TextView txt_count_down;
    private TextView txt_fail;
    /**
     * At most one timer exists at a time; initStartCountDown cancels the previous timer before
     * creating a new one.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new VerificationPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Without a param, the screen toasts and finishes before any layout or presenter setup.
        // The return skips the rest, so form is never read as null here.
        if (getParam() == null) {
            showToast("数据有误，请重试!");
            finish();
            return;
        }
        setContentView(R.layout.activity_verification);
        super.onCreateContent(savedInstanceState);
        // The cast requires the param to be a FiledForm; any other type throws ClassCastException.
        form = (FiledForm) getParam();
        presenter.setSMSToken(form.getSms_token());

        initView();
    }

    private void initView() {
        ImageView img_back = findViewById(R.id.img_back);
        TextView txt_moblie_tip = findViewById(R.id.txt_moblie_tip);
        edit_input_code = findViewById(R.id.edit_input_code);
        txt_count_down = findViewById(R.id.txt_count_down);
        txt_fail = findViewById(R.id.txt_fail);
        TextView txt_login = findViewById(R.id.txt_login);
        // The tip is rewritten only for a non-empty number; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(form.getMobile())) {
            txt_moblie_tip.setText("验证码已发送至 +86 " + form.getMobile());
        }
        initStartCountDown();
        // Resend stays disabled until the timer's onFinish enables it again.
        txt_count_down.setEnabled(false);
        txt_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number makes the resend click do nothing.
                if (!TextUtils.isEmpty(form.getMobile())) {
                    presenter.getAuthCode(form.getMobile());
                }
            }
        });
        txt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = edit_input_code.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    showToast("验证码不能为空!");
                    return;
                }
                presenter.login(str, form.getMobile());
            }
        });
        // Starts disabled, and only the watcher below enables it once a 4-character code is
        // present.
        txt_login.setEnabled(false);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit_input_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // For example, " 1234 " trims to 4 and enables login, while "123" or "12345" dims
                // and disables it. The login click trims the same way before sending.
                if (!TextUtils.isEmpty(str) && str.length() == 4) {
                    txt_login.setBackground(getResources().getDrawable(R.drawable.btn_light));
                    txt_login.setEnabled(true);
                } else {
                    txt_login.setBackground(getResources().getDrawable(R.drawable.btn_dark));
                    txt_login.setEnabled(false);
                }
            }
        });
    }

    private void initStartCountDown() {
        // Cancelling first stops an older timer from writing to the same label alongside the new
        // one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Runs 60000 ms and ticks every 1000 ms. Integer division shows whole seconds, so 42500 ms
        // left displays as 42.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txt_count_down.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            }

            @Override
            public void onFinish() {
                txt_count_down.setEnabled(true);
                txt_count_down.setText("重新获取验证码");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks or onFinish from touching views of the destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void goHome() {
        // The flags clear the task, so Back from MainActivity does not return to the login
        // screens.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public void authSuccess() { //发送验证码成功后
        // Restarts the countdown from the full 60 seconds after each successful resend, with resend
        // disabled until it ends.
        txt_count_down.setEnabled(false);
        initStartCountDown();
    }

    @Override
    public int getColorId() {
        return R.color.white;
    }
}

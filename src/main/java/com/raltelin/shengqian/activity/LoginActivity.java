/*
 * Runs a phone-number login screen: the user types a number, keeps the agreement box ticked and
 * asks LoginPresenter for a code, and once the presenter calls authSuccess the activity opens
 * VerificationActivity with the number and sms token in a FiledForm. On the first window focus,
 * unless the stored "has_login" flag is true, a non-cancelable terms dialog appears. Disagreeing
 * swaps it for a second dialog whose back button reopens the first. The terms links and the dialog
 * text open the service and privacy pages through the function router, and Back is ignored while
 * either dialog is showing.
 */
package com.raltelin.shengqian.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.form.FiledForm;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.controller.BaseControllerFactory;
import com.raltelin.shengqian.iview.ILoginView;
import com.raltelin.shengqian.model.APIDefineConst;
import com.raltelin.shengqian.presenter.LoginPresenter;

public class LoginActivity extends BaseActivity implements ILoginView {

    /**
     * Created on the first getPresenter call and reused after that, so the code-request click and
     * getPresenter share one instance.
     */
    private LoginPresenter presenter;

    private EditText edit_input_moblie;
    private TextView txt_get_code;
    ImageView img_check;

    /**
     * Set on the first qualifying focus gain, so later focus changes in this activity instance
     * never show the terms dialog again.
     */
    private boolean isInit = false;
    /**
     * Read once from SPManager's "has_login" flag in onCreateContent. When it is true, the terms
     * dialog is skipped entirely.
     */
    private boolean isLogin = false;
    /**
     * Time in milliseconds of the last code request actually sent, with 0 meaning none yet. Used
     * for the 2-second throttle in the click handler.
     */
    private long time = 0;


    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);
        isLogin = SPManager.getInstance().getBoolean("has_login");
        initView();
        initListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // All three conditions must hold, and isInit is set before the dialog is shown, so a
        // repeat focus event cannot open it a second time.
        if (!isLogin && hasFocus && !isInit) {
            isInit = true;
            showServiceDialog();
        }
    }

    private void initView() {
        edit_input_moblie = findViewById(R.id.edit_input_moblie);
        img_check = findViewById(R.id.img_check);
        // The agreement box starts ticked, and each click flips it. The code-request click refuses
        // to proceed while it is unticked.
        img_check.setSelected(true);
        img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_check.isSelected()) {
                    img_check.setSelected(false);
                } else {
                    img_check.setSelected(true);
                }
            }
        });
        txt_get_code = findViewById(R.id.txt_get_code);
        findViewById(R.id.txt_terms1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.API_service);
            }
        });
        findViewById(R.id.txt_terms2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.API_privacy_policies);
            }
        });
    }

    private void initListener() {
        edit_input_moblie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is lit and enabled only when the trimmed text is exactly 11
                // characters. For example, " 13800000000 " trims to 11 and enables it, while 10
                // digits or an empty field leave it dark and disabled.
                if (TextUtils.isEmpty(s)) {
                    txt_get_code.setBackground(getResources().getDrawable(R.drawable.btn_dark));
                    txt_get_code.setEnabled(false);
                } else if (s.toString().trim().length() != 11) {
                    txt_get_code.setBackground(getResources().getDrawable(R.drawable.btn_dark));
                    txt_get_code.setEnabled(false);
                } else {
                    txt_get_code.setBackground(getResources().getDrawable(R.drawable.btn_light));
                    txt_get_code.setEnabled(true);
                }
            }
        });
        txt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes before anything else, so an unticked box blocks the
                // request whatever the number is.
                if (!img_check.isSelected()) {
                    showToast("请先同意下方的用户协议和隐私条款");
                    return;
                }
                // The raw text is sent as typed; trimming is used only for the enable check above.
                String str = edit_input_moblie.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    long nowTime = System.currentTimeMillis();
                    // Throttles requests to one per 2000 ms. With clicks at 0, 1500 and 2100 ms
                    // after the first, the 1500 ms click is dropped because time moves only when a
                    // request is sent, and the 2100 ms click goes through.
                    if (time == 0 || (nowTime - time) > 2000) {
                        presenter.getAuthCode(str);
                        time = nowTime;
                    }
                }
            }
        });
    }

    @Override
    public void authSuccess(final String sms_token) {
        // Navigation waits 1000 ms on a Handler for the current thread. The number is read when
        // the Runnable runs, so any edit made during that second is what gets passed on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FiledForm form = new FiledForm();
                form.setSms_token(sms_token);
                form.setMobile(edit_input_moblie.getText().toString());
                goTo(VerificationActivity.class, form);
            }
        }, 1000);

    }

    /**
     * Both dialogs are built lazily on first show and then reused, so their listeners and the span
     * setup run only once.
     */
    private Dialog serviceDialog;
    private Dialog backDialog;

    private void showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = new Dialog(this, R.style.myDialogTheme);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_service, null);
            initLightText(view.findViewById(R.id.txt_content));
            view.findViewById(R.id.txt_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before showing the other dialog keeps only one of the pair
                    // visible at a time.
                    serviceDialog.dismiss();
                    showDisagreeDialog();
                }
            });
            view.findViewById(R.id.txt_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing only closes the dialog; nothing is recorded here.
                    serviceDialog.dismiss();

                }
            });
            // Neither a touch outside nor the back key closes it; only the buttons inside do.
            serviceDialog.setCanceledOnTouchOutside(false);
            serviceDialog.setCancelable(false);
            serviceDialog.setContentView(view);
        }
        serviceDialog.show();

    }

    private void showDisagreeDialog() {
        if (backDialog == null) {
            backDialog = new Dialog(this, R.style.myDialogTheme);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_disagree, null);
            view.findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    // Reopens the same serviceDialog instance, which shows its cached view again
                    // without rebuilding it.
                    showServiceDialog();
                }
            });
            backDialog.setCanceledOnTouchOutside(false);
            backDialog.setCancelable(false);
            backDialog.setContentView(view);
        }
        backDialog.show();

    }

    /**
     * Requires the text to contain 《 and 》. A missing bracket gives an index of -1, and setSpan
     * then throws IndexOutOfBoundsException, as it also does if a link span runs past the end.
     */
    private void initLightText(TextView tv) {
        String text = tv.getText().toString();
        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        ForegroundColorSpan Span1 = new ForegroundColorSpan(getResources().getColor(R.color.mainColor));
        int index1 = text.indexOf("《");
        int index2 = text.lastIndexOf("《");
        int index3 = text.lastIndexOf("》");
        // The color covers the range from the first 《 up to, but not including, the last 》. The
        // two clickable spans then take fixed lengths from the first and the last 《.
        spanText.setSpan(Span1, index1, index3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(clickableSpan1, index1, index1 + 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(clickableSpan2, index2, index2 + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
        tv.setText(spanText);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the colored
        // text would not respond to clicks.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the service terms page. updateDrawState replaces the default link styling with
     * mainColor and no underline.
     */
    private ClickableSpan clickableSpan1 = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.API_service);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.mainColor));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Same as clickableSpan1, but it opens the privacy policy page.
     */
    private ClickableSpan clickableSpan2 = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            BaseControllerFactory.getAppController().getFunctionRouter().openWeex(APIDefineConst.API_privacy_policies);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.mainColor));
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onBackPressed() {
        // Finishes only when neither dialog is showing. While one is visible, Back does nothing,
        // which matches the dialogs being non-cancelable.
        if (!(serviceDialog != null && serviceDialog.isShowing())
                && !(backDialog != null && backDialog.isShowing())) {
            finish();
        }
    }

    @Override
    public int getColorId() {
        return R.color.white;
    }

}

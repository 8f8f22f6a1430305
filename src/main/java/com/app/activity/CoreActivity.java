/*
 * Base activity that plugs an optional presenter and widget into the Android lifecycle, sends
 * navigation and parameters through the app controller, and answers the IView callbacks with
 * toasts, a progress dialog and a network-settings dialog. onCreate gets the presenter first and
 * then calls the subclass hooks in a fixed order, so content is built before the widget is created
 * and before view actions are attached. The presenter and widget both receive resume and pause.
 * Only the presenter receives destroy and activity results. Any progress dialog is dismissed on
 * destroy and whenever a request finishes or fails.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.core.R;
import com.app.iview.IView;
import com.app.model.form.Form;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;
import com.app.widget.CoreWidget;
import com.app.widget.DialogBuilder;

/**
 * 界面基类。创建顺序：getPresenter、onBeforeCreate、onCreateContent、onCreateWidget（控件在此启动）、addViewAction
 */
public abstract class CoreActivity extends AppCompatActivity implements IView {
    /**
     * Set once in onCreate from getPresenter and may stay null, so every forward checks it first.
     */
    private Presenter presenter;
    /**
     * Taken from onCreateWidget after the content is built; it is null when the subclass has no
     * widget.
     */
    private CoreWidget widget;
    /**
     * Holds at most one dialog: showProgress replaces it, and hideProgress clears the field so a
     * second dismiss is skipped.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives onCreate before onBeforeCreate, so it is already set up when the
        // subclass hooks run.
        presenter = getPresenter();
        if (presenter != null) {
            presenter.onCreate(this);
        }
        onBeforeCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        // Created only after onCreateContent, so views set up there already exist.
        widget = onCreateWidget();
        addViewAction();
    }

    protected Presenter getPresenter() {
        return null;
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void addViewAction() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
        if (widget != null) widget.onResume();
    }

    @Override
    protected void onPause() {
        // Presenter and widget pause before super.onPause, the reverse of onResume, where super
        // runs first.
        if (presenter != null) presenter.onPause();
        if (widget != null) widget.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any open progress dialog is dismissed before the activity is torn down.
        hideProgress();
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) presenter.onActivityResult(requestCode, resultCode, data);
    }

    protected IAppController getAppController() {
        return ControllerFactory.getAppController();
    }

    /** 取出上个界面 goTo 传来的参数 */
    protected Form getParam() {
        return getAppController().getParam(getIntent());
    }

    public void goTo(Class<? extends Activity> destination) {
        // A flag of -1 means no Intent flags are added, and destroy false keeps this activity
        // open.
        getAppController().goTo(destination, null, false, -1);
    }

    public void goTo(Class<? extends Activity> destination, Form form) {
        getAppController().goTo(destination, form, false, -1);
    }

    public void goTo(Class<? extends Activity> destination, int flag) {
        getAppController().goTo(destination, null, false, flag);
    }

    public String getResString(int id) {
        return getResources().getString(id);
    }

    @Override
    public void showToast(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showProgress(String message) {
        hideProgress();
        // No title, indeterminate, and cancelable with the back key.
        progress = ProgressDialog.show(this, null, message, true, true);
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        // An empty failure message falls back to the generic request-failed string.
        showToast(TextUtils.isEmpty(message) ? getString(R.string.error_request_fail) : message);
    }

    @Override
    public void netUnable() {
        hideProgress();
        DialogBuilder.Instance().openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable,
                R.string.btn_open_net, R.string.btn_open_net_cancel, this, new ICustomDialogClick() {
                    @Override
                    public void onClick(DialogInterface dialog, int type) {
                        // Only button type 0 opens the network settings; other types do nothing
                        // here.
                        if (type == 0) {
                            getAppController().openNetwork();
                        }
                    }
                });
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }
}

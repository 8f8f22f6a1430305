/*
 * Base fragment that ties a Presenter's lifecycle to the fragment and offers view helpers over a
 * root view that the subclass supplies. onCreate asks the subclass for its Presenter, starts it
 * with the context, then calls initEventAndData. onDestroy stops the Presenter before the fragment
 * is torn down. findViewById and the title and right-icon helpers all go through the view set by
 * setRootView, and they quietly do nothing while that view or the target view is missing. The
 * class implements IView only in part, so concrete subclasses must supply requestDataFail,
 * netUnable and netUnablePrompt.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.controller.ControllerFactory;
import com.app.core.R;
import com.app.iview.IView;
import com.app.presenter.Presenter;

/**
 * Fragment 基类：onCreate 里先取得 Presenter（onViewCreated 之前），rootView 由子类 setRootView
 */
public abstract class SimpleCoreFragment extends Fragment implements IView {
    protected Activity activity;
    private View rootView;

    protected abstract Presenter getPresenter();

    protected abstract void initEventAndData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter is called again in onDestroy, so it should return the same instance both
        // times for onCreate and onDestroy to pair up on one Presenter.
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onCreate(getContext());
        }
        // This runs before onCreateView, so findViewById still returns null here unless
        // setRootView has already been called.
        initEventAndData();
    }

    @Override
    public void onDestroy() {
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    protected void setRootView(View view) {
        rootView = view;
    }

    protected View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected void setTitle(String title) {
        TextView txt = (TextView) findViewById(R.id.txt_top_center);
        if (txt != null) {
            txt.setText(title);
        }
    }

    protected void setRightPic(int resId, View.OnClickListener listener) {
        View view = findViewById(R.id.view_top_right);
        ImageView image = (ImageView) findViewById(R.id.iv_top_right);
        if (view != null && image != null) {
            image.setImageResource(resId);
            view.setOnClickListener(listener);
        }
    }

    protected String getResString(int id) {
        return getResources().getString(id);
    }

    protected void goTo(Class<? extends Activity> destination) {
        ControllerFactory.getAppController().goTo(destination, null, false, -1);
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message) && getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void hideProgress() {
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }
}

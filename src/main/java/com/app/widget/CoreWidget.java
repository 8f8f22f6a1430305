/*
 * Abstract base for FrameLayout widgets that are tied to a host view and an optional Presenter.
 * Subclasses call start once they are attached to a host; start runs the fixed setup order.
 * onDestroy tears down the presenter. onResume and onPause are empty hooks that subclasses may
 * override.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.iview.IView;
import com.app.presenter.Presenter;

/**
 * 控件基类。start 的顺序：setWidgetView、getPresenter、onCreateContent、addViewAction、onAfterCreate
 */
public abstract class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start(IView iView) {
        setWidgetView(iView);
        Presenter presenter = getPresenter();
        // A null presenter skips presenter setup but still builds the content. The presenter is
        // created before onCreateContent runs, so the content code can use it.
        if (presenter != null) {
            presenter.onCreate(getContext());
        }
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    /** 把布局加载到本控件中 */
    protected void loadLayout(int layoutId) {
        // attachToRoot true adds the inflated views directly as children of this FrameLayout.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public abstract void setWidgetView(IView iView);

    public abstract Presenter getPresenter();

    protected abstract void onCreateContent();

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // getPresenter is called again here, so the presenter destroyed is whatever it returns at
        // this point.
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}

/*
 * Common base for the app's screens that adjusts status-bar handling by platform level. Before
 * content is created, a subclass that returns a color resource from getColorId gets a temporary
 * immersion config on API 23 and later. API 21–22 get a transparent status bar with the layout
 * drawn behind it, and API 19–20 get a translucent status flag. After content is set, setStatusBar
 * offsets the R.id.layout_title view, on API 19–22 only.
 */
package com.raltelin.shengqian.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.app.activity.SimpleCoreActivity;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.util.Utils;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

public abstract class BaseActivity extends SimpleCoreActivity {
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            View view = findViewById(R.id.layout_title);
            // Layouts without a title view are left untouched.
            if (null != view) {
                Utils.setStateBarTop(view, 44);
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Subclasses call setContentView before delegating here, so findViewById in setStatusBar
        // can find the title.
        setStatusBar();
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // -1 is getColorId's default, so only subclasses that override it (GasDetailsActivity
        // returns mainColor) get the per-screen immersion color.
        if (getColorId() > -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionMode instance = ImmersionMode.getInstance();
                ImmersionConfiguration temporaryConfig = new ImmersionConfiguration.Builder(this)
                        .enableImmersionMode (100)
                        .setColor(getColorId()).build();
                // The temporary config must be set before execImmersionMode applies it to this
                // activity.
                instance.setTemporaryConfig(temporaryConfig);
                instance.execImmersionMode(this);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // ORs the flag in, so window flags already set are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    public int getColorId() {
        return -1;
    }
}

/*
 * Base activity for layouts with a top bar. It sets the centre title and shows left or right image
 * buttons with click listeners. Views are looked up by id on each call, and missing views are
 * skipped, so these calls do nothing on layouts without the bar.
 */
package com.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;

/**
 * 带标题栏（view_top_left、txt_top_center、view_top_right）的界面基类
 */
public abstract class SimpleCoreActivity extends CoreActivity {

    public void setTitle(String title) {
        TextView txt = findViewById(R.id.txt_top_center);
        if (txt != null) {
            txt.setText(title);
        }
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        setTopPic(R.id.view_top_left, R.id.iv_top_left, resId, listener);
    }

    public void setRightPic(int resId, View.OnClickListener listener) {
        setTopPic(R.id.view_top_right, R.id.iv_top_right, resId, listener);
    }

    /**
     * Needs both the clickable container and its image view; if either is missing, nothing
     * changes.
     */
    private void setTopPic(int viewId, int imageId, int resId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        ImageView image = findViewById(imageId);
        if (view == null || image == null) {
            return;
        }
        image.setImageResource(resId);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }
}

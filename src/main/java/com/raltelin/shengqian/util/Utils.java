/*
 * View helpers: one sizes a title bar to sit below a translucent status bar, the other tests
 * whether a view is shown in full on screen.
 */
package com.raltelin.shengqian.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class Utils {

    /** 沉浸式状态栏下，把标题栏下移 dp 并相应加高 */
    public static void setStateBarTop(View view, int dp) {
        // The result is the bar height plus the status bar height, with the status bar height as
        // top padding. E.g. 44 dp at density 3 is 132 px; with a 72 px status bar the height
        // becomes 204 and the top padding 72.
        int px = (int) (dp * view.getResources().getDisplayMetrics().density);
        int statusBar = 0;
        // The status bar height comes from the framework's dimen resource. If that resource is not
        // found, the height stays 0 and only the dp height is applied.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = view.getResources().getDimensionPixelSize(id);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = px + statusBar;
        view.setLayoutParams(params);
        view.setPadding(view.getPaddingLeft(), statusBar, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** 控件是否被遮住（没有完整显示在屏幕上） */
    public static boolean isCover(View view) {
        Rect rect = new Rect();
        // false means no part of the view is visible, which counts as covered.
        if (!view.getGlobalVisibleRect(rect)) {
            return true;
        }
        return rect.width() < view.getMeasuredWidth() || rect.height() < view.getMeasuredHeight();
    }
}

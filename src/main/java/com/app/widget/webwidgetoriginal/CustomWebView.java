/*
 * Supplies the WebView subclass that the widget layout uses. Every constructor passes its context
 * through getFixedContext before the WebView superclass receives it.
 */
package com.app.widget.webwidgetoriginal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(getFixedContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
    }

    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0及以上直接使用原上下文
            return context;
        }
        // Below Android 6.0 the view gets a derived context built from an empty Configuration
        // instead of the caller's own context. The method is static because each constructor calls
        // it before super, when no instance state exists yet.
        return context.createConfigurationContext(new Configuration());
    }
}

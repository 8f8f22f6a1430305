/*
 * Static logging wrapper over android.util.Log. d, i, v and w log only when debug is true, e
 * always logs, and a null message prints as "null".
 */
package com.app.util;

import android.util.Log;

/**
 * 日志，debug 为 false 时只输出错误
 */
public class MLog {
    public static boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

/*
 * Lazy singleton over one private preferences file named core_sp. The file is looked up on every
 * call through the context held by RuntimeData, so RuntimeData must hold a context before any read
 * or write.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * 应用的 SharedPreferences
 */
public class SPManager {
    private static SPManager instance;

    public static SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("core_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false here and as the empty string in getString, so an absent
        // value cannot be told apart from a stored default.
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}

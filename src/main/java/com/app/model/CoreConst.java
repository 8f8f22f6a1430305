/*
 * Holds shared string constants for message event states, a settings key, notification sound and
 * vibration options, and keys for stored user id and login state.
 */
package com.app.model;

public class CoreConst {
    public final static String ANSEN = "XX";
    public final static String SHOWED = "showed";
    public final static String ARRIVED = "arrived";
    public final static String CLICKED = "clicked";
    public final static String SETTING = "setting";

    public static final String NOTIFY_SOUND = "notifySound";
    public static final String NOTIFY_VIBRATOR = "notifyVibrator";

    //memory key
    public static final String USER_ID = "user_id";
    public static final String LOGIN = "login";
}

/*
 * Registers the Meizu push receiver under this app's package, with no changes.
 */
package com.raltelin.shengqian;

import org.android.agoo.mezu.MeizuPushReceiver;

public class FlymePushReceiver extends MeizuPushReceiver {
}

// Stand-in for the unserved Meizu push channel of the Umeng SDK: a plain receiver, so the app's own
// receiver class loads. Push stays off; nothing registers it.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

// Stand-in for the unserved Umeng push SDK: a plain service base, so the app's own push service loads.
// Push stays off (UmengPushConfig.isSupport is false); nothing starts this service.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

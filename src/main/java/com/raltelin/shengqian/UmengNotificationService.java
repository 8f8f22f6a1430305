/*
 * Push-message service whose onMessage hook reads the incoming intent's "body" string extra.
 */
package com.raltelin.shengqian;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, final Intent intent) {
        String custom = intent.getStringExtra("body");
    }
}

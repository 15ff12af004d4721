/*
 * Passes broadcasts that carry extras and whose action starts with this app's package name to
 * NotificationEmitter.showLocal, and ignores all other broadcasts.
 */
package com.miterix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SystemEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is replaced so that the startsWith check below cannot throw.
        String action = intent.getAction() != null ? intent.getAction() : "";
        Bundle bundle = intent.getExtras();

        if (null != bundle
                && action.startsWith(context.getPackageName())) {
            NotificationEmitter.showLocal(intent,context);
        }
    }
}

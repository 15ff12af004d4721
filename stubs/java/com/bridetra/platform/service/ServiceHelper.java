/*
 * Stand-in for the platform's background services, which are not rebuilt: none runs, so
 * onDestroy only logs.
 */
package com.bridetra.platform.service;

import android.content.Context;
import android.util.Log;

public class ServiceHelper {
    private static final ServiceHelper instance = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return instance;
    }

    public void onDestroy(Context context) {
        Log.i("ServiceHelper", "onDestroy");
    }
}

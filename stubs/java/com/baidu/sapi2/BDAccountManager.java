/*
 * Stand-in for the Baidu account SDK, which no registry serves: no account service runs; it only
 * logs the settings it is given, under the tag "BDAccountManager".
 */
package com.baidu.sapi2;

import android.content.Context;
import android.util.Log;

public class BDAccountManager {
    private static final BDAccountManager instance = new BDAccountManager();

    public static BDAccountManager getInstance() {
        return instance;
    }

    public void initial(Context context, SapiConfig config) {
        Log.i("BDAccountManager", "initial " + config);
    }
}

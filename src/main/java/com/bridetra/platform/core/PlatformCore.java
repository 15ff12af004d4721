/*
 * Starts platform screens from a given context. The four-argument launch stores the callback as
 * the shared screen listener and only then starts the activity, so the screen can find its
 * callback once it runs. The six-argument launch first puts the order number, custom info and
 * landscape flag into the intent as extras, then takes the same path.
 */
package com.bridetra.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.session.SessionManager;

/**
 * Starts the platform's screens; each screen answers to the callback that launch keeps in
 * DKProCallbackListener.
 */
public class PlatformCore {
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public SessionManager getSessionManager() {
        return SessionManager.getInstance();
    }

    public void launch(Context context, Intent intent, IDKSDKCallBack callback) {
        // Overwrites any earlier callback, so only the callback of the most recently launched
        // screen is kept.
        DKProCallbackListener.setmDKSupportForAPIListner(callback);
        context.startActivity(intent);
    }

    public void launch(Context context, Intent intent, IDKSDKCallBack callback, String orderNo,
            String customInfo, boolean isLandscape) {
        intent.putExtra("cp_order_id", orderNo);
        intent.putExtra("cp_custom_info", customInfo);
        intent.putExtra("is_landscape", isLandscape);
        launch(context, intent, callback);
    }
}

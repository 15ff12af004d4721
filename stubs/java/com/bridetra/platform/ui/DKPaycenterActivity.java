/*
 * Stand-in for the platform's pay centre (function_code 2001); the billing service is not rebuilt,
 * so nothing is ever paid. It logs the order it was given, answers unpaid (state_code 0, a message
 * and the cp_order_id) and closes.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DKPaycenterActivity extends Activity {
    public static final int STATE_UNPAID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle order = getIntent().getExtras();
        Log.i("DKPaycenterActivity", "order " + order.getString("cp_order_id") + " amount "
                + order.getString("cp_amount") + " ratio " + order.getString("cp_exchange_ratio")
                + " " + order.getString("cp_gamebi_name") + " " + order.getString("cp_pay_desc"));
        IDKSDKCallBack callback = DKProCallbackListener.getmDKSupportForAPIListner();
        if (callback != null) {
            try {
                callback.onResponse(new JSONObject().put("state_code", STATE_UNPAID)
                        .put("message", "not paid: the billing service is a stand-in")
                        .put("cp_order_id", order.getString("cp_order_id")).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        finish();
    }
}

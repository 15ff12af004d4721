/*
 * The record is the timestamp in seconds, followed directly by the event name, then
 * colon-separated key=value fields. Separators are stripped from each value, so the code "CODE:1"
 * is sent as code=CODE1. The post runs on a new thread, so the caller never waits on the network.
 */
package com.jalvatia.hailstone.HSRedeem;

import com.jalvatia.hailstone.HSDataStat;
import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSRedeemListener;
import com.jalvatia.hailstone.HSUtils.Utils;

/**
 * Sends an activation code to the stats server as a Redeem record; the listener gets the
 * server's response on the posting thread.
 */
public class HSRedeem {
    private static final String LOG_TAG = "HSRedeem";

    public static void redeemWithCode(String code, final HSRedeemListener listener) {
        final String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("Redeem")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":code=").append(Utils.trimParam(code))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of redeem is : " + msgStr);
        new Thread() {
            public void run() {
                listener.onRedeemResponse(Utils.post(HSDataStat.BASE_URL, msgStr));
            }
        }.start();
    }
}

package com.jalvatia.hailstone.HSFeedback;

import com.jalvatia.hailstone.HSDataStat;
import com.jalvatia.hailstone.HSFeedbackListener;
import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSUtils.Utils;

/**
 * Sends the user's feedback and phone number to the stats server as a Feedback record; the
 * listener gets the server's response on the posting thread.
 */
public class HSFeedback {
    private static final String LOG_TAG = "HSFeedback";

    public static void feedback(String content, String phoneNum, final HSFeedbackListener listener) {
        // The record is the time in seconds, then the event name with no separator, then
        // ":key=value" fields. trimParam strips ':' and '=' from the values, so "slow=bad" goes
        // out as "slowbad".
        final String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("Feedback")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":content=").append(Utils.trimParam(content))
                .append(":phone=").append(Utils.trimParam(phoneNum))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of feedback is : " + msgStr);
        new Thread() {
            public void run() {
                // Runs on the new thread. The listener must not be null, and it gets null when the
                // post fails.
                listener.onFeedbackResponse(Utils.post(HSDataStat.BASE_URL, msgStr));
            }
        }.start();
    }
}

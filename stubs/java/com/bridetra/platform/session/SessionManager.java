/*
 * Stand-in for the platform's sign-in service, which is not rebuilt: it keeps the session that
 * the stand-in login screen signs in, in memory, until it is cleared.
 */
package com.bridetra.platform.session;

import android.app.Activity;
import android.util.Log;

import com.bridetra.platform.IDKSDKCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
    private static final String TAG = "SessionManager";
    private static final SessionManager instance = new SessionManager();
    private String userName;
    private String userId;
    private String sessionId;

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void set(String userName, String userId, String sessionId) {
        this.userName = userName;
        this.userId = userId;
        this.sessionId = sessionId;
        Log.i(TAG, "signed in " + userName);
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    /** The login answer for the signed-in session: state_code 1021 with its user. */
    public synchronized String toResponse() {
        try {
            return new JSONObject().put("state_code", 1021).put("user_name", userName)
                    .put("user_id", userId).put("user_sessionid", sessionId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void refresh() {
        Log.i(TAG, "refresh " + (sessionId == null ? "no session" : userName));
    }

    /** Answers the callback with the session that is signed in, if any. */
    public synchronized void login(Activity activity, IDKSDKCallBack callback) {
        if (sessionId != null && callback != null) {
            callback.onResponse(toResponse());
        }
    }

    public synchronized void clear() {
        userName = null;
        userId = null;
        sessionId = null;
        Log.i(TAG, "cleared");
    }
}

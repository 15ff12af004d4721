/*
 * Stand-in for the platform's login screen (function_code 1001); the sign-in service is not
 * rebuilt. A user name and the login button sign in at once: the answer is state_code 1021 with a
 * user id and session id made from the name. Leaving the screen answers 1106 (cancelled).
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.session.SessionManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DKContainerActivity extends Activity {
    private EditText userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        userName = new EditText(this);
        userName.setHint("User name");
        Button login = new Button(this);
        login.setText("Login");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn(userName.getText().toString().trim());
            }
        });
        layout.addView(userName);
        layout.addView(login);
        setContentView(layout);
    }

    private void signIn(String name) {
        if (name.length() == 0) {
            userName.setError("User name");
            return;
        }
        String userId = Integer.toString(name.hashCode() & Integer.MAX_VALUE);
        String sessionId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        SessionManager.getInstance().set(name, userId, sessionId);
        answer(SessionManager.getInstance().toResponse());
    }

    @Override
    public void onBackPressed() {
        answer("{\"state_code\":1106}");
    }

    private void answer(String response) {
        IDKSDKCallBack callback = DKProCallbackListener.getmDKSupportForAPIListner();
        if (callback != null) {
            callback.onResponse(response);
        }
        finish();
    }
}

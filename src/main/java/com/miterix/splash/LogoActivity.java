/*
 * Full-screen splash. The no-title and full-screen flags are set before setContentView, as
 * requestWindowFeature requires. A main-thread Handler starts the game activity after
 * SplashActivity.LOGO_TIME and then finishes this screen, so Back does not return to it.
 */
package com.miterix.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.example.cocogameopenres.R;
import com.miterix.godofwar.AndroidApp;

/**
 * Shows the studio logo for two seconds, then starts the game activity.
 */
public class LogoActivity extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.logo);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(LogoActivity.this, AndroidApp.class));
				finish();
			}
		}, SplashActivity.LOGO_TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending start if the screen is destroyed first, so the game is not launched
		// after the user has left.
		handler.removeCallbacksAndMessages(null);
	}
}

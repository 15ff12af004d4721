/*
 * Entry screen that sets up statistics and analytics, optionally shows a full-screen splash, then
 * forwards to one of two activities and finishes. onCreate reads manifest meta-data to initialize
 * the HSInstance statistics session and Umeng. onResume then starts the next activity at once or
 * after SPLASHTIME milliseconds: STARTACTIVITYSIGN 0 chooses CocoGameOpenActivity, and any other
 * value chooses LogoActivity.
 */
package com.miterix.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.valnetec.gameopen.CocoGameOpenActivity;
import com.example.cocogameopenres.R;
import com.jalvatia.hailstone.HSAppInfo;
import com.jalvatia.hailstone.HSInstance;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class SplashActivity extends Activity {
	private int splashTime;
	private int activitySign;
	static final int LOGO_TIME = 2*1000;
	private static HSAppInfo appInfo = null;
	private Handler handler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitBI();
		UMGameAgent.init(this);
		MobclickAgent.onEvent(this, "GameStart");
		splashTime = ReadIntMetaData("SPLASHTIME");
		if(splashTime != 0){
			// requestWindowFeature must run before setContentView or Android throws. With
			// SPLASHTIME 0 no layout is set, because onResume leaves at once.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.splash);
		}
		Object res = ReadMetaData("STARTACTIVITYSIGN");
		// A missing STARTACTIVITYSIGN counts as 0, which selects the video activity.
		if(res == null){
			activitySign = 0;
		}else{
			activitySign = (Integer) res;
		}
	}
	
	protected void onPause() {
		super.onPause();
		// Passing null removes every pending callback and message on this handler, not just the
		// launch Runnable.
		handler.removeCallbacksAndMessages(null);
		UMGameAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
		if(splashTime == 0){
			if(activitySign == 0){
				lauchCocoVideo();
			}else{
				lauchLogoActivity();
			}
			return;
		}
		// The delay is SPLASHTIME in milliseconds. It is posted on every onResume and removed in
		// onPause, and each launch method ends with finish().
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(activitySign == 0){
					lauchCocoVideo();
				}else{
					lauchLogoActivity();
				}
			}
		}, splashTime);
	}

	private void lauchLogoActivity(){
		Intent mainIntent = new Intent(this, LogoActivity.class);
		startActivity(mainIntent);
		finish();
	}
	
	private void lauchCocoVideo(){
		Intent mainIntent = new Intent(this, CocoGameOpenActivity.class);
		startActivity(mainIntent);
		finish();
	}
	
	
	private void InitBI() {
		
		String appid =  ReadStringMetaData("BIAPPID");
		// Pads the channel to six digits, so CHANNELID 42 becomes '000042'.
		String channelID = String.format("%06d", ReadIntMetaData("CHANNELID"));
		appInfo = new HSAppInfo(getApplicationContext(), appid, appid, channelID, null);
		// initialized must come first, since startSession sends nothing unless haveInited finds
		// the stored info complete.
		HSInstance.initialized(appInfo);			
		HSInstance.startSession();
		HSInstance.setIsLogEnabled(false);
		
	}
	
	public Object ReadMetaData(String keyName) {
		Object o = null;
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			o = bundle.get(keyName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return o;
	}
	
	public int ReadIntMetaData(String keyName) {
		// An absent key yields null, and unboxing it throws NullPointerException.
		return (Integer)ReadMetaData(keyName);
	}
	
	public String ReadStringMetaData(String keyName) {
		return (String)ReadMetaData(keyName);
	}
	
	/**
	 * Needs appInfo from an earlier InitBI call, because the static field is null before that.
	 */
	public static void ReInitBIWithServer(String server){
		appInfo.mServer = server;
		HSInstance.initialized(appInfo);
	}
}

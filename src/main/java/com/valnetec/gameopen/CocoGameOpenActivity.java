/*
 * Opening screen shown before the game starts. On larger screens it plays an intro video; on small
 * screens, on API 11–13, or when the video fails, it shows a full-screen logo for 1.5 s instead.
 * Either video completion or the logo timer calls intent2Game, which starts the game activity
 * named in a string resource and finishes this one. Resource ids are looked up by name through
 * MResource.
 */
package com.valnetec.gameopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class CocoGameOpenActivity extends Activity {
	private VideoView cocoVideo;
	private ImageView cocoLogo;
	private LinearLayout viewGroup;
	private String gameNameTag = "coco_game_activity_name";
	private String logoName, videoName;
	/**
	 * time holds the playback position saved in onPause.
	 */
	private int SCREEN_WIDTH, SCREEN_HEIGHT, SYSVERSION, time;
	private DisplayMetrics dm;
	private boolean versionTag = false;
	private TimeCount tc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView; Android rejects them once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout",
				"cocoa_gameopen_activity"));
		viewGroup = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "coco_layout"));
		getMetrics();
		// Only SCREEN_ORIENTATION_LANDSCAPE selects the landscape assets; any other requested
		// orientation uses the portrait ones.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			videoName = "coco_animation_landscape";
			logoName = "coco_logo_landscape";
		} else {
			videoName = "coco_animation_portrait";
			logoName = "coco_logo_portrait";
		}
		SYSVERSION = Integer.parseInt(android.os.Build.VERSION.SDK);
		if (SYSVERSION >= android.os.Build.VERSION_CODES.HONEYCOMB
				&& SYSVERSION <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			versionTag = true;
		}
		// The logo is used when both sides are below 480 by 320 in either orientation: 400x300 or
		// 300x400 gives the logo, while 480x300 or 800x480 plays the video.
		if ((SCREEN_WIDTH < 480 && SCREEN_HEIGHT < 320)
				|| (SCREEN_HEIGHT < 480 && SCREEN_WIDTH < 320) || versionTag) {
			setImageLogo(this, logoName);
		} else {// 分辨率够的情况用动画
			setVideoPlayer(this, videoName);
		}
	}

	private OnCompletionListener videoCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			intent2Game();
		}
	};
	private OnErrorListener videoErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled; the logo replaces the video, and its
			// timer opens the game.
			setImageLogo(CocoGameOpenActivity.this, logoName);
			return true;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (cocoVideo != null && cocoVideo.isPlaying()) {
			time = cocoVideo.getCurrentPosition();
			cocoVideo.pause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only when the activity comes back from stopped, restarting a video that onPause
		// paused.
		if (cocoVideo != null && !cocoVideo.isPlaying()) {
			cocoVideo.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving while the logo shows cancels its timer, so the game does not open afterwards.
		if (tc != null) {
			tc.cancel();
		}
	}

	private void setVideoPlayer(Context context, String videoName) {
		cocoVideo = (VideoView) findViewById(MResource.getIdByName(context,
				"id", "coco_video"));
		MediaController mc = new MediaController(context);
		mc.setVisibility(View.INVISIBLE);
		cocoVideo.setMediaController(mc);
		cocoVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName()
				+ "/" + MResource.getIdByName(context, "raw", videoName)));
		cocoVideo.setOnCompletionListener(videoCompletionListener);
		cocoVideo.setOnErrorListener(videoErrorListener);
		cocoVideo.start();
	}

	private void setImageLogo(Context context, String logoName) {
		// Every child is removed, including the video view, so the logo fills the layout alone.
		viewGroup.removeAllViews();
		cocoLogo = new ImageView(context);
		cocoLogo.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));// 设置图片宽高
		cocoLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);// 填充模式
		cocoLogo.setImageResource(MResource.getIdByName(context, "drawable",
				logoName));
		viewGroup.addView(cocoLogo);
		// A single 1500 ms interval: onTick does nothing, and onFinish opens the game 1.5 s later.
		tc = new TimeCount(1500, 1500);
		tc.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			intent2Game();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private void getMetrics() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
	}

	private void intent2Game() {
		// The game activity's class name comes from the string resource "coco_game_activity_name"
		// and is resolved to a class through MResource.getClassByName.
		String gameActName = getString(MResource.getIdByName(this, "string",
				gameNameTag));
		if (gameActName != null) {
			Intent i = new Intent();
			i.setClass(CocoGameOpenActivity.this,
					MResource.getClassByName(gameActName));
			startActivity(i);
			// Finishing removes this screen from the back stack, so backing out of the game does
			// not return to the intro.
			finish();
		}
	}
}

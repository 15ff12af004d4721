package com.jalvatia.hailstone;

import android.content.Context;

/**
 * The app's details that every record carries. mServer, when set, replaces the default stats
 * server.
 */
public class HSAppInfo {
	public Context mContext;
	public String mAppId;
	public String mGameName;
	public String mChannel;
	public String mServer;
	
	/**
	 * No argument is checked here, so null or empty values are kept as given.
	 */
	public HSAppInfo(Context context, String appId, String gameName, String channel, String server) {
		mContext = context;
		mAppId = appId;
		mGameName = gameName;
		mChannel = channel;
		mServer = server;
	}
	
	@Override
	public String toString() {
		// mContext is left out of the text.
		return "appId=" + mAppId + " gameName=" + mGameName + " channel=" + mChannel
				+ " server=" + mServer;
	}
}

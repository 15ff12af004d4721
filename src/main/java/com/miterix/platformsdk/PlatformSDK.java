/*
 * Sets up the platform layer around the game: static Instance() gets the concrete subclass from
 * PhoenixUtils for m_Activity, and static fields hold the login state and device strings shared by
 * all instances. Each lifecycle call reports to Flurry or Umeng analytics first, then calls an
 * onGame* hook for subclasses to override, the same way the empty login, pay, share and friend
 * methods are meant to be overridden. Static helpers read device identifiers and network type from
 * system services, so all of them need m_Activity set beforehand. Results go back to the game
 * through the native on* callbacks.
 */
package com.miterix.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.flurry.android.FlurryAgent;
import com.miterix.android.PhoenixUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class PlatformSDK {
	
    /**
     * Every field here is static, so all instances share one login state; the constructor resets
     * it, which means creating a second binding clears whatever the first had stored.
     */
    public static String m_Platform;
    public static String m_Token;
    public static String m_TokenSecret; 
    public static String m_Appid; 
    public static String m_PlatformUserID;
    public static String m_UserName;
    public static String m_UserPortrait;
    public static String m_UserInfo; 
    public static String m_FriendList;
    public static String m_DeviceVersion;
    public static String m_SystemVersion;
    
    /**
     * Declared native, with no Java body; subclasses call these to report SDK init, login, user
     * info, friend list, share, pay and logout results to the game.
     */
    public static native void onSdkInit();
    public static native void onLoginSuccess();
    public static native void onLoginFailture();
    public static native void onUserInfoSuccess();
    public static native void onUserInfoFailture();
    public static native void onFriendListSuccess();
    public static native void onFriendListFailture();
    public static native void onShareSuccess();
    public static native void onShareFailture();
    public static native void onPayReturnGame();
    public static native void onPlatformLogout();


    public static final String PLATFORM_CLASS_KEY = "PLATFORMCLASS";
    	

    public static PlatformSDK m_PlatformSDK = null;
    /**
     * Returns the cached binding, creating it on the first call through
     * PhoenixUtils.getPlatformSDK with the current m_Activity; if that gives null, the next call
     * asks again.
     */
    public static PlatformSDK Instance(){
        if(m_PlatformSDK != null) {
            return m_PlatformSDK;
        }
        m_PlatformSDK = PhoenixUtils.getPlatformSDK(m_Activity);
        return m_PlatformSDK;
    }
	
    /**
     * Empty strings instead of null let callers concatenate or compare the fields without checks;
     * the two device strings are trimmed through filterString.
     */
    public PlatformSDK(){
        m_Platform = "";
        m_Token = "";
        m_TokenSecret = "";
        m_Appid = "";
        m_PlatformUserID = "";
        m_UserName = "";
        m_UserPortrait = "";
        m_UserInfo = "";
        m_FriendList = "";
        m_DeviceVersion = filterString(Build.MODEL);
        m_SystemVersion = filterString(Build.VERSION.RELEASE); 
        
    }  
  
    
    /**
     * Every static helper and lifecycle method dereferences this, so it has to be assigned before
     * Instance() or any helper is called.
     */
    public static Activity m_Activity = null;


	/**
	 * Each lifecycle method reports to analytics first and then calls its onGame* hook, which is
	 * where a subclass adds its own work.
	 */
	public void onCreate(){
        //Initing Flurry...
        InitFlurry();
        onGameCreate(); 
	}
	public void onStart(){
		 //Start Flurry Session...
        FlurryAgent.onStartSession(m_Activity, PhoenixUtils.ReadStringMetaData("FLURRYAPIKEY"));
        onGameStart();
	}	
	public void onStop(){
        //End Flurry Session...
        FlurryAgent.onEndSession(m_Activity);
        onGameStop();
	}
	
	public void onPause(){
		  //友盟统计
        UMGameAgent.onPause(m_Activity);
        onGamePause();
	}
	public void onResume()
	{
		  //友盟统计
        UMGameAgent.onResume(m_Activity);
        onGameResume();
	}
	public void onDestroy(){
        onGameDestroy();
	}
	
    /**
     * Logs the CHANNELID metadata as a six-digit zero-padded string, e.g. 42 becomes "000042".
     */
    private void InitFlurry() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Came Channel ID", String.format("%06d", PhoenixUtils.ReadIntMetaData("CHANNELID")));
        FlurryAgent.logEvent("Channel info", params);
    }
	public void Login(){
	}
    
	public void Relogin() {}
	
	public void onUserLoginArgs(String playerid){}
	public boolean isSdkExit() {
		return false;
	}
	
	
	
	public void Exit() {
		m_Activity.finish();
	}
	
	public void onGameCreate(){}
	public void onGameStart(){}

	public void onGameStop(){}
	public void onGamePause(){}
	public void onGameResume(){}
	public void onGameDestroy(){}
	
	public void RequestUserInfo(){}

	public void LoadFriendList(){}

	public void RequestPaypage(String userData){
	}

	public void AddShare(String url, String text){
	}	
	public void RequestInvite(){
	} 
	
	/**
	 * Returns four identifiers joined by underscores: Wi-Fi MAC, IMEI, Android ID and SIM serial.
	 * Each is trimmed and null becomes an empty string, so when none is available the result is
	 * "___".
	 */
	public static String GetMacAddress(){
		 String macAdd=null;
		 WifiManager wifiMgr = (WifiManager)m_Activity.getSystemService(Context.WIFI_SERVICE);   
		 WifiInfo wifiInfo = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();
		 macAdd=wifiInfo==null?null:wifiInfo.getMacAddress();
		 return filterString(macAdd) + "_" + filterString(getIMEI()) + "_" 
				 + filterString(getAndroidId()) + "_" + filterString(getSimSerialNumber()); 
	}
	
	public static String getIMEI()
	{
		TelephonyManager tm = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * Maps the active network type: mobile data reports "3G" whatever its generation, and Wi-Fi
	 * reports "Wifi".
	 */
	public static String GetNetStatus(){ 
		ConnectivityManager connectMgr = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		// Any other type, or no active network, gives "Unknown".
		if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			return "3G";
		else if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			return "Wifi";
		return "Unknown";
	} 

	public static String getAndroidId(){ 
		return Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	

	public static String getSimSerialNumber(){
	    return ((TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	}
	 
	/**
	 * Null-safe trim used by the identifier getters: null becomes "", and " abc " becomes "abc".
	 */
	public static String filterString(String str){
		if(str == null) return "";
		return str.trim();
	}

	/**
	 * The SendEvent overloads forward to Umeng's MobclickAgent with the activity as context; the
	 * label and count variants pass those values unchanged.
	 */
	public static void SendEvent(String event_id){
		MobclickAgent.onEvent(m_Activity, event_id);
	}
	
	public static void SendEvent(String event_id, int num){
		MobclickAgent.onEvent(m_Activity, event_id, num);
	}
	
	public static void SendEvent(String event_id, String label){
		MobclickAgent.onEvent(m_Activity, event_id, label);
	}
	
	public static void SendEvent(String event_id, String label, int num){
		MobclickAgent.onEvent(m_Activity, event_id, label, num);
	}	
	
	public static void SendEvent(String event_id, Map<String, String> map){
    }
}

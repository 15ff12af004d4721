package com.jalvatia.hailstone;

import android.util.Log;

import com.jalvatia.hailstone.HSFeedback.HSFeedback;
import com.jalvatia.hailstone.HSRedeem.HSRedeem;

/**
 * Static entry point. initialized must be called before any reporting method; until then every
 * call is dropped and an error is logged.
 */
public class HSInstance {
	private static String LOG_TAG = "HSInstance";
	private static boolean mLogEnabled = false;
	private static final String CUR_VERSION = "v0.3.3";
	private static HSAppInfo mAppInfo = null;
	
	public static void initialized(HSAppInfo info) {
		// The last call wins; there is no merging. Info must not be null, because toString is
		// called on it.
		mAppInfo = info;		
		HSInstance.LogD(LOG_TAG, "init with info : " + info.toString());
	}
	
	public static HSAppInfo getCurrentAppInfo() {
		return mAppInfo;
	}
	
	public static void setIsLogEnabled(boolean isLogEnabled) {
		mLogEnabled = isLogEnabled;
	}
	
	/**
	 * Debug output appears only after setIsLogEnabled(true), while LogE always writes. The
	 * failed-init message is therefore visible even when logging is off.
	 */
	public static void LogD(String tag, String msg) {
		if (mLogEnabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}
	
	public static String getSDKVersion() {
		return CUR_VERSION;
	}
	
	private static boolean haveInited() {
		boolean bRet = false;
        // Initialized means info and context are set, the game name is non-empty, and the channel
        // is not the empty string. A null channel still passes this check.
        if (null != mAppInfo
                && null != mAppInfo.mContext
                && null != mAppInfo.mGameName
        		&& mAppInfo.mGameName.length() != 0
                && !"".equals(mAppInfo.mChannel)) {
            bRet = true;
        }
        if (!bRet) {
            LogE(LOG_TAG, "HSInstance dosn't have initialized rightly!");
        }
        return bRet;
	}
	
	/** 
	 * Start new app session
	 */
	public static void startSession() {
		// Every public method is wrapped like this, so an exception while building or sending a
		// record is printed and swallowed rather than reaching the game. A failed call reports
		// nothing and returns normally.
		try {
			if (haveInited()) {
				HSDataStat.startSession();		
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when a new user has been created, if you use account system of yourself, then
	 * you can let the account name and accountID be the same value.
	 * 
	 * @param accountName new account name
	 * @param accountID new account unique id;
	 */
	public static void userRegister(String accountName, String accountID) {
		try {
			if (haveInited()) {
				HSDataStat.userRegister(accountName, accountID);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/** 
	 * Call when a created user use initiative login
	 * 
	 * @param accountName account name
	 * @param accountID account unique id;
	 */
	public static void userLogin(String accountName, String accountID) {
		try {
			if (haveInited()) {
				HSDataStat.userLogin(accountName, accountID);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when a new role in your game has been created
	 * 
	 * @param accountName account name
	 * @param roleID new role unique id;
	 * @param roleName new role name
	 * @param charactor new role's character
	 */
	public static void createRole(String accountName, String roleID, String roleName, String charactor) {
		try {
			if (haveInited()) {
				HSDataStat.createRole(accountName, roleID, roleName, charactor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when a user has beign initiative created a role to login app
	 * 
	 * @param accountName account name
	 * @param roleID role unique id;
	 * @param roleName role name
	 * @param level role's level
	 */
	public static void roleLogin(String accountName, String roleID, String roleName, int level) {
		try {
			if (haveInited()) {
				HSDataStat.roleLogin(accountName, roleID, roleName, level);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when a user has beign initiative logout app
	 * 
	 * @param accountName account name
	 * @param roleID role unique id;
	 * @param roleName role name
	 * @param level role's level
	 * @param onlineSeconds seconds the role has been online
	 */
	public static void roleLogout(String accountName, String roleID, String roleName, int level, long onlineSeconds) {
		try {
			if (haveInited()) {
				HSDataStat.roleLogout(accountName, roleID, roleName, level, onlineSeconds);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when a user's role has alread increase his money
	 * 
	 * @param accountName account name
	 * @param payType user's pay type, wheter is vip or normal
	 * @param cashAfter user's money left after increasing
	 * @param cashAdded user's money's increasing
	 */
	public static void addCash(String accountName, int payType, int cashAfter, int cashAdded) {
		try {
			if (haveInited()) {
				HSDataStat.addCash(accountName, payType, cashAfter, cashAdded);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when a user buy a goods from shop
	 * 
	 * @param accountName account name
	 * @param orderID order unique id;
	 * @param itemID buied goods unique id;
	 * @param itemNum buied goods's number
	 * @param buyType user's buy type, wheter is vip or normal
	 * @param cashLeft user's money left after buying
	 * @param cashUsed user's money decrese becase of buying
	 */
	public static void shopTrade(String accountName, String orderID, String itemID, int itemNum, int buyType, 
			int cashLeft, int cashUsed) {
		try {
			if (haveInited()) {
				HSDataStat.shopTrade(accountName, orderID, itemID, itemNum, buyType, cashLeft, cashUsed);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when you need to do a custom statistic
	 * 
	 * @param accountName account name
	 * @param roleID role unique id;
	 * @param roleName role name
	 * @param eventType type of the custom event
	 * @param desc description of the custom event
	 */
	public static void customEvent(String accountName, String roleID, String roleName, String eventType, String desc) {
		try {
			if (haveInited()) {
				HSDataStat.customEvent(accountName, roleID, roleName, eventType, desc);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Call when you need to do a redeem with a activation code
	 * 
	 * @param code user's activation code
	 * @param listener your callback listener to get the server's response after do the redeem
	 */
	public static void redeemWithCode(String code,HSRedeemListener listener) {
		// The listener is only reached through HSRedeem. If the SDK is not initialized or an
		// exception occurs, it is never called back, so callers should not wait on it without a
		// timeout.
		try {
			if (haveInited()) {
				HSRedeem.redeemWithCode(code, listener);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Call when you need to do a user feed back.
	 * 
	 * @param content user's feed back details
	 * @param phoneNum user's phone number
	 * @param listener your callback listener to get the server's response after do the action				   
	 */
	public static void userFeedback(String content , String phoneNum , HSFeedbackListener listener) {
		try {
			if (haveInited()) {
				// As with redeem, the listener gets no callback when init is missing or the call
				// throws.
				HSFeedback.feedback(content, phoneNum, listener);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

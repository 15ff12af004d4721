/*
 * Builds colon-separated event messages for a game's statistics and sends each one to BASE_URL.
 * Every public event method follows the same path: it starts the message with Utils.getTimeStamp()
 * directly followed by the event name, and then appends ':key=value' pairs. It logs the result
 * through HSInstance.LogD and hands it to postDataToServer, which posts on a new thread and caches
 * the message with HSDataCache when the post fails. roleLogout alone skips posting and writes
 * straight to the cache. startSession first passes cached messages to HSDataCache.uploadCachedData
 * and then sends an InitGame message.
 */
package com.jalvatia.hailstone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalvatia.hailstone.HSUtils.Utils;

public class HSDataStat {
    private static final String LOG_TAG = "HSDataStat";    
    /**
     * Endpoint shared by the direct posts in postDataToServer and the cached-data upload in
     * startSession, so changing it moves both paths at once.
     */
    public static final String BASE_URL = "https://gather.stats.example/sdk";    
    private static final String STAT_PREFERENCE = "HSStatPreference";   
    private static final String KEY_IS_NEWUSER = "isNewUser";
    
    /**
     * Returns the private preference file named by STAT_PREFERENCE, or null when
     * Utils.getContext() has no context yet, so any caller must check for null before reading or
     * writing.
     */
    private static SharedPreferences getStatPreference(){
        return Utils.getContext() != null ? 
               Utils.getContext().getSharedPreferences(STAT_PREFERENCE, Context.MODE_PRIVATE) : null;
    }        
    
    /**
     * Cached messages are handed to HSDataCache.uploadCachedData before the new InitGame message
     * is built, so leftover data from earlier runs is passed on first.
     */
    public static void startSession() {
        HSDataCache.uploadCachedData(BASE_URL);       
        checkIsNewUser();
    }

    public static void userRegister(String accountName, String accountID) {
        // Format shared by all event methods: the timestamp and event name are joined with no
        // separator, so a timestamp T gives 'TUserRegister:channel=…:version=…'. Every value
        // except platform passes through Utils.trimParam, and the device type is the manufacturer
        // and model joined by a hyphen.
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("UserRegister")       
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":ip=").append(Utils.trimParam(Utils.getIPAddress()))
                .append(":platform=").append(Utils.getPlatform())
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":eqtype=").append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL))
                .append(":mac=").append(Utils.trimParam(Utils.getLocalMacAddress()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":accountid=").append(Utils.trimParam(accountID))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        
        HSInstance.LogD(LOG_TAG, "The msg of register is : " + msgStr);

        // The post runs on another thread, so this returns before the network call finishes. A
        // failure is handled only by caching and is never reported to the caller.
        postDataToServer(msgStr);
    }

    public static void userLogin(String accountName, String accountID) {
        // Carries the same fields in the same order as userRegister, so the two messages differ
        // only in the name after the timestamp.
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("UserLogin")       
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":ip=").append(Utils.trimParam(Utils.getIPAddress()))
                .append(":platform=").append(Utils.getPlatform())                
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":eqtype=").append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL))
                .append(":mac=").append(Utils.trimParam(Utils.getLocalMacAddress()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":accountid=").append(Utils.trimParam(accountID))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of userLogin is : " + msgStr);    
        postDataToServer(msgStr);
    }
    
    public static void createRole(String accountName,String roleID,String roleName,String charactor){
        // Role messages put the account and role fields right after version and ahead of the
        // device fields, while the account events place account after the device fields.
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("CreateRole")       
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":roleid=").append(Utils.trimParam(roleID))
                .append(":rolename=").append(Utils.trimParam(roleName))
                .append(":charactor=").append(Utils.trimParam(charactor))
                .append(":ip=").append(Utils.trimParam(Utils.getIPAddress()))
                .append(":platform=").append(Utils.getPlatform())
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":eqtype=").append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL))
                .append(":mac=").append(Utils.trimParam(Utils.getLocalMacAddress()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of create role is : " + msgStr); 
        postDataToServer(msgStr);
    }
    
    public static void roleLogin(String accountName,String roleID,String roleName,int level){
        // Non-positive levels are sent as the fixed text '0000': level 12 gives '12', while 0 or
        // -3 both give '0000'.
        String levelStr = level > 0 ? "" + level : "0000";
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("RoleLogin")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":roleid=").append(Utils.trimParam(roleID))
                .append(":rolename=").append(Utils.trimParam(roleName))
                .append(":level=").append(Utils.trimParam(levelStr))
                .append(":ip=").append(Utils.trimParam(Utils.getIPAddress()))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":eqtype=").append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL))
                .append(":mac=").append(Utils.trimParam(Utils.getLocalMacAddress()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of role login is : " + msgStr);      
        postDataToServer(msgStr);
    }
    
    /**
     * Unlike the other events, this message is never posted here. It is only written to
     * HSDataCache and leaves the device when cached data is uploaded, as startSession requests.
     */
    public static void roleLogout(String accountName,String roleID,String roleName,int level,long onlineSeconds){
        String levelStr = level > 0 ? "" + level : "0000";
        // Follows the same placeholder rule as the level: 3600 online seconds gives '3600', and 0
        // gives '0000'.
        String onlineStr = onlineSeconds > 0 ? "" + onlineSeconds : "0000";
        
        // The logout message leaves out ip, platform, eqtype and mac, and keeps only the udid,
        // device id and imsi as device fields.
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("RoleLogout")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":roleid=").append(Utils.trimParam(roleID))
                .append(":rolename=").append(Utils.trimParam(roleName))
                .append(":level=").append(Utils.trimParam(levelStr))
                .append(":interval=").append(Utils.trimParam(onlineStr))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of role logout is : " + msgStr);         
        HSDataCache.cacheData(msgStr);
    }
    
    public static void addCash(String accountName,int payType,int cashAfter,int cashAdded){
        // payType is sent as-is, including zero or negative values, while the two cash amounts use
        // the '0000' placeholder when they are not positive.
        String payTypeStr = "" + payType;
        String cashAfterStr = cashAfter > 0 ? ""+cashAfter : "0000";
        String cashAddedStr = cashAdded > 0 ? ""+cashAdded : "0000";
        // cashAfter is written under the cash_add key and cashAdded under delta. For example,
        // cashAfter 500 and cashAdded 100 give ':cash_add=500:delta=100'.
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("AddCash")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":paytype=").append(Utils.trimParam(payTypeStr))
                .append(":cash_add=").append(Utils.trimParam(cashAfterStr))
                .append(":delta=").append(Utils.trimParam(cashAddedStr))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of addCash is : " + msgStr);         
        postDataToServer(msgStr);
    }
    
    public static void shopTrade(String accountName,String orderID,String itemID,int itemNum,int buyType,int cashLeft,int cashUsed){
        // itemNum and buyType are sent unchanged, so an item count of 0 appears as '0', not
        // '0000'. Only cashLeft and cashUsed get the placeholder.
        String buyTypeStr = "" + buyType;
        String numStr = "" + itemNum;
        String cashLeftStr = cashLeft > 0 ? ""+cashLeft : "0000";
        String cashUsedStr = cashUsed > 0 ? ""+cashUsed : "0000";
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("ShopTrade")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":order_id=").append(Utils.trimParam(orderID))
                .append(":item_id=").append(Utils.trimParam(itemID))
                .append(":item_count=").append(Utils.trimParam(numStr))
                .append(":buytype=").append(Utils.trimParam(buyTypeStr))
                .append(":cash_left=").append(Utils.trimParam(cashLeftStr))
                .append(":delta=").append(Utils.trimParam(cashUsedStr))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of shor trade is : " + msgStr);        
        postDataToServer(msgStr);
    }
    
    public static void customEvent(String accountName,String roleID,String roleName,String eventType,String desc){
        // eventType and desc are free text from the caller and go through Utils.trimParam like the
        // other values, so how a desc containing ':' or '=' is sent depends on that method.
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("CustomEvent")       
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":account=").append(Utils.trimParam(accountName))
                .append(":roleid=").append(Utils.trimParam(roleID))
                .append(":rolename=").append(Utils.trimParam(roleName))
                .append(":type=").append(Utils.trimParam(eventType))
                .append(":description=").append(Utils.trimParam(desc))
                .append(":ip=").append(Utils.trimParam(Utils.getIPAddress()))
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":eqtype=").append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL))
                .append(":mac=").append(Utils.trimParam(Utils.getLocalMacAddress()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of custom event is : " + msgStr);         
        postDataToServer(msgStr);
    }
    
    /**
     * Builds and posts an InitGame message on every call. It consults no stored state, so every
     * session start sends one.
     */
    private static void checkIsNewUser(){        
        String msgStr = new StringBuilder(String.valueOf(Utils.getTimeStamp())).append("InitGame")
                .append(":channel=").append(Utils.trimParam(Utils.getChannalIDString()))
                .append(":version=").append(Utils.trimParam(Utils.getVersionName()))
                .append(":ip=").append(Utils.trimParam(Utils.getIPAddress()))
                .append(":platform=").append(Utils.getPlatform())
                .append(":equdid=").append(Utils.trimParam(Utils.getUdid()))
                .append(":eqtype=").append(Utils.trimParam(Build.MANUFACTURER + "-" + Build.MODEL))
                .append(":mac=").append(Utils.trimParam(Utils.getLocalMacAddress()))
                .append(":dvid=").append(Utils.trimParam(Utils.getDeviceId()))
                .append(":imsi=").append(Utils.trimParam(Utils.getImsiNumber()))
                .toString();
        HSInstance.LogD(LOG_TAG, "The msg of activative is : " + msgStr);         
        postDataToServer(msgStr);

    }
    
    /**
     * Copies msg into a final local so the anonymous Thread can capture it, then starts one new
     * thread per message. The boolean result of Utils.doPost decides whether the message is cached
     * for a later upload.
     */
    private static void postDataToServer(String msg) {
        final String curMsg = msg;
        new Thread() {         
            // Exceptions thrown inside run fall outside the try/catch in HSInstance's wrappers,
            // which only cover the calling thread.
            public void run() {
                
                // keep the message for a later upload if the post fails
                if(!Utils.doPost(BASE_URL, curMsg)){
                    HSDataCache.cacheData(curMsg);
                }
            }         
        }.start();
    }  

}

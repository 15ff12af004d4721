/*
 * Sets up and drives the SDK through one shared instance. init copies the settings into
 * preferences, configures Baidu statistics, the account library and push notification styling,
 * then refreshes the session. A non-null activity, set only by a successful init, is the
 * initialized flag that launch, launchWithParams and refreshSession check before they delegate to
 * PlatformCore. logout clears the remembered login and the session, then broadcasts the destroy
 * action and tells ServiceHelper to clean up.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.SapiConfig;
import com.baidu.sapi2.social.config.BindType;
import com.baidu.sapi2.social.config.Domain;
import com.bridetra.platform.core.PlatformCore;
import com.bridetra.platform.session.SessionManager;
import com.bridetra.platform.service.ServiceHelper;
import com.bridetra.platform.util.PreferenceStore;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.SdkLogger;
import com.bridetra.platform.util.ToastUtil;

/**
 * InstanceManager
 */
public class DkSdkManager {

    /**
     * Set only by a successful init; isInitialized treats its being non-null as the initialized
     * state.
     */
    private Activity activity;
    private SdkLogger logger = SdkLogger.getLogger(DkPlatform.class.getName());
    /**
     * Null until init succeeds; getAppkey, getAppid and isLandscape dereference it, so they can
     * only be called after init.
     */
    private DkPlatformSettings settings;
    private static DkSdkManager instance = null;

    /**
     * Created with the manager and attached to the activity in init; launches and session refresh
     * go through it.
     */
    private PlatformCore platformCore = new PlatformCore();

    /**
     * When activity or settings is null a toast is shown and nothing else is done.
     */
    public void init(Activity activity, DkPlatformSettings dkPlatformSettings) {

        // Both arguments must be present before anything is stored; on failure the fields keep
        // their earlier values, so an earlier successful init stays in effect.
        if (null == activity || null == dkPlatformSettings) {
            ToastUtil.show(activity, "初始化失败");
            return;
        } else {
            this.activity = activity;
            this.settings = dkPlatformSettings;
            platformCore.attach(activity);
        }

        // 将基本信息放到preference中
        PreferenceStore.getInstance(activity).put("mAppid",
                dkPlatformSettings.getAppid());
        PreferenceStore.getInstance(activity).put("mAppkey",
                dkPlatformSettings.getAppkey());
        PreferenceStore.getInstance(activity).put("mGameCategory",
                dkPlatformSettings.getGameCategory().getValue());
        PreferenceStore.getInstance(activity).put("mOrient",
                dkPlatformSettings.getOrient());

        /*
         * Step 1 : 初始化百度 sdk 的配置
         */
        StatService.setAppKey("YOUR_STAT_APP_KEY");
        // The game's app id is also used as the statistics channel, so reports are grouped by app
        // id.
        StatService.setAppChannel(dkPlatformSettings.getAppid());
        StatService.setSendLogStrategy(activity, SendStrategyEnum.APP_START, 24, false);
        StatService.setOn(activity, 1);

        /*
         * Step2: 完成百度账户库的初始化
         */
        SapiConfig mConfig = new SapiConfig("bdxs", "YOUR_SAPI_APP_ID", "YOUR_SAPI_SIGN_KEY",
                Domain.DOMAIN_ONLINE, BindType.EXPLICIT);
        BDAccountManager.getInstance().initial(activity, mConfig);

        // 将短信计费渠道信息放到preferences中
        PreferenceStore.getInstance(activity).put("cmcc",
                activity.getString(ResourceUtil.getStringId(activity, "dk_sms_cmcc")));
        PreferenceStore.getInstance(activity).put("cucc",
                activity.getString(ResourceUtil.getStringId(activity, "dk_sms_cucc")));
        PreferenceStore.getInstance(activity).put("ctcc",
                activity.getString(ResourceUtil.getStringId(activity, "dk_sms_ctcc")));
        PreferenceStore.getInstance(activity).put("all",
                activity.getString(ResourceUtil.getStringId(activity, "dk_sms_all")));
        PreferenceStore.getInstance(activity).put("strategy",
                activity.getString(ResourceUtil.getStringId(activity, "dk_sms_strategy")));
        // VC 类游戏使用的格式字符串
        PreferenceStore.getInstance(activity).put("format",
                "VC#%s#%s#%s");

        /**
         * 刷新会话信息
         */
        platformCore.getSessionManager().refresh();

        /*
         * Step3：注册 push sdk
         */
        // 注册百度的推送功能
        PushManager.startWork(activity, 0, "YOUR_PUSH_API_KEY");
        // Layout and view ids for the notification are looked up by name in the app's own package;
        // getIdentifier returns 0 for a name it cannot find.
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        // 配置 Push 的通知栏行为
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                // 布局的id
                resources.getIdentifier("notification_custom_builder", "layout",
                        packageName),
                // 图标id
                resources.getIdentifier("notification_icon", "id", packageName),
                // 标题id
                resources.getIdentifier("notification_title", "id", packageName),
                // 文字id
                resources.getIdentifier("notification_text", "id", packageName));
        // Auto-cancel removes the notification once tapped; this builder is registered with
        // PushManager under builder id 1.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // 通知默认使用振动和声音
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        // 指定状态的通知栏小图标
        cBuilder.setStatusbarIcon(ResourceUtil.getDrawableId(activity, "dk_icon_bdpush"));
        // 指定下拉通知栏的图片id
        cBuilder.setLayoutDrawable(resources.getIdentifier("dk_icon_bdpush", "drawable",
                packageName));

        // 设置通知栏样式
        PushManager.setNotificationBuilder(activity, 1, cBuilder);

    }

    private DkSdkManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance; every later call returns
     * that same object.
     */
    public static synchronized DkSdkManager getInstance() {
        if (instance == null) {
            instance = new DkSdkManager();
        }
        return instance;
    }

    /**
     * Only the activity is checked; init sets it together with settings, so a non-null activity
     * implies settings are set too.
     */
    public boolean isInitialized() {

        if (activity == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 销毁平台对象
     */
    public void destroy(Context context) {
        // Neither the activity nor the settings are cleared here, so isInitialized still returns
        // true after destroy.
        sendDestroyBroadcast(context);
        ServiceHelper.getInstance().onDestroy(context);
    }

    /**
     * 程序主入口，在初始化后才会启动
     * 
     * @param context
     * @param intent
     * @param callback
     */
    public void launch(Context context, Intent intent, IDKSDKCallBack callback) {
        // When the manager is not initialized the call does nothing and the callback is never
        // invoked.
        logger.log(instance.toString());
        if (isInitialized() == true) {
            platformCore.launch(context, intent, callback);
        }
    }

    /**
     * 注册回调后启动交互界面
     * 
     * @param context
     */
    public void launchWithParams(Context context, Intent intent, IDKSDKCallBack callback,
            String orderNo, String customInfo, boolean isLandscape) {
        if (isInitialized()) {
            // The callback is stored in DKProCallbackListener before platformCore.launch runs, so
            // the listener is already set when the launch starts.
            DKProCallbackListener.setmDKSupportForAPIListner(callback);
            platformCore.launch(context, intent, callback, orderNo,
                    customInfo, isLandscape);
        }
    }

    /**
     * 退出
     * 
     * 清除登录状态并销毁平台对象
     */
    public boolean logout() {
        // Clears the remembered login, then destroys using the activity stored by init; the result
        // is true in every case.
        clearLoginState();
        destroy(activity);
        return true;
    }

    /**
     * 清除记住登录状态，登录状态会被清除掉 Session也会被清理掉
     */
    public void clearLoginState() {
        // The session cleared here comes from SessionManager.getInstance(), while init and
        // refreshSession use platformCore.getSessionManager().
        PreferenceStore.getInstance(activity).put("dk_remember_login_state",
                false);
        SessionManager.getInstance().clear();
    }

    /**
     * 获取appkey
     * 
     * @return 返回appkey
     */
    public String getAppkey() {
        return settings.getAppkey();
    }

    /**
     * 获取appid
     * 
     * @return 返回游戏的appid
     */
    public String getAppid() {
        return settings.getAppid();
    }

    /**
     * 判断横竖屏
     * 
     * @return 是否是横屏
     */
    public boolean isLandscape() {
        // An orient of 0 means portrait and any other value means landscape; for example, orient 1
        // gives true.
        return settings.getOrient() != 0;
    }

    /**
     * 发送 SDK 销毁广播
     */
    public void sendDestroyBroadcast(Context context) {
        // An intent with only the action "action_sdk_destroyed" and no extras.
        context.sendBroadcast(new Intent("action_sdk_destroyed"));
    }

    public PlatformCore getPlatformCore() {
        return platformCore;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 刷新session
     */
    public void refreshSession() {
        if (isInitialized()) {
            // Refreshes by calling login with the stored activity and a null second argument;
            // before init it does nothing.
            platformCore.getSessionManager().login(activity, null);
        }
    }

    /**
     * @param listener 注册悬浮窗的监听
     */
    public void setSuspendWindowListener(IDKSDKCallBack listener) {
        // Stored statically in DKProCallbackListener with no initialization check, so it can be
        // set before init.
        DKProCallbackListener.setDKSuspendWindowListener(listener);
    }
}

/*
 * Robolectric tests of the DK platform layer that handles login, payment and logout. They are
 * driven through PlatformSDK, as the engine calls it, and through the bridetra callback listeners.
 * Apart from the init test, each test starts the game first, which initialises DkSdkManager and
 * writes its settings to the file that preferences() reads. Engine calls are checked through
 * engine() and count(), so a callback that fires twice or not at all shows up as a wrong count.
 * openLogin() is the shared path that requests login and builds the login screen it started.
 */
package com.miterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.session.SessionManager;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;
import com.bridetra.platform.util.PreferenceStore;
import com.miterix.platformsdk.PlatformSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class PlatformSDKTest extends AppTestBase {

    private SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences(PreferenceStore.NAME, 0);
    }

    /** PlatformSDK.Login as the engine calls it: the game pauses and the login screen opens. */
    private DKContainerActivity openLogin() throws Exception {
        PlatformSDK.Instance().Login();
        // This lets any work Login posted to the main thread run before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent login = nextStarted();
        assertEquals(DKContainerActivity.class.getName(), startedClass(login));
        // 1001 is the function code of a login request; payment uses 2001.
        assertEquals(1001, login.getIntExtra("function_code", 0));
        assertTrue(engine().contains("nativeOnPause"));
        return build(DKContainerActivity.class, login).get();
    }

    private static int count(String line) throws InterruptedException {
        // It counts exact matches only, so each resume adds one "nativeOnResume".
        return Collections.frequency(engine(), line);
    }

    @Test
    public void initStoresTheSettingsAndSetsUpTheServices() throws Exception {
        // With the singleton cleared, invokeActivity has no initialised manager and starts
        // nothing.
        ReflectionHelpers.setStaticField(DkSdkManager.class, "instance", null);
        DkPlatform.invokeActivity(app, new Intent(app, DKContainerActivity.class), null);
        assertNull(nextStarted());

        startGame();
        SharedPreferences preferences = preferences();
        assertEquals("YOUR_APP_ID", preferences.getString("mAppid", null));
        assertEquals("YOUR_APP_KEY", preferences.getString("mAppkey", null));
        assertEquals(1, preferences.getInt("mGameCategory", 0));
        assertEquals(1, preferences.getInt("mOrient", 0));
        assertEquals("cmcc,cucc,ctcc", preferences.getString("all", null));
        assertEquals("all", preferences.getString("strategy", null));
        assertEquals("VC#%s#%s#%s", preferences.getString("format", null));
        assertTrue(logs("StatService").contains("setAppChannel YOUR_APP_ID"));
        assertEquals(1, logs("BDAccountManager").size());
        assertTrue(logs("PushManager").contains("startWork 0 YOUR_PUSH_API_KEY"));
        assertTrue(engine().contains("onSdkInit"));
        assertTrue(DkSdkManager.getInstance().isLandscape());

        // Init with a null activity or with null settings fails without throwing, and the second
        // call leaves the init-failure toast.
        DkSdkManager.getInstance().init(null, new DkPlatformSettings());
        DkSdkManager.getInstance().init(DkSdkManager.getInstance().getActivity(), null);
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithANameResumesTheGameAsThatUser() throws Exception {
        startGame();
        DKContainerActivity login = openLogin();
        // The form is the first child of the content view: child 0 is the name field and child 1
        // is the login button.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("alice");
        form.getChildAt(1).performClick();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", PlatformSDK.m_UserName);
        // The user id is the name's hash with the sign bit cleared, so it is never negative; for
        // example, a hash of -5 becomes 2147483643.
        assertEquals(Integer.toString("alice".hashCode() & Integer.MAX_VALUE), PlatformSDK.m_PlatformUserID);
        assertTrue(engine().containsAll(java.util.Arrays.asList("nativeOnResume",
                "onLoginSuccess alice " + PlatformSDK.m_PlatformUserID)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void leavingTheLoginCancelsAnd1004LogsTheGameOut() throws Exception {
        startGame();
        DKContainerActivity login = openLogin();
        // Backing out cancels the login: the user name stays empty, no logout happens, and one
        // resume is added to the one from startGame, hence 2.
        login.onBackPressed();
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", PlatformSDK.m_UserName);
        assertEquals(0, count("onPlatformLogout"));
        assertEquals(2, count("nativeOnResume"));
        // A 1004 from the support API listener logs the game out and resumes it once more.
        DKProCallbackListener.getmDKSupportForAPIListner().onResponse("{\"state_code\":1004}");
        assertEquals(1, count("onPlatformLogout"));
        assertEquals(3, count("nativeOnResume"));
    }

    @Test
    public void paymentOpensThePayCentreWithTheOrder() throws Exception {
        startGame();
        // The JSON's serid, productName and productPrice become the pay centre's extras.
        PlatformSDK.Instance().RequestPaypage("{\"serid\":\"order-7\",\"productName\":\"Gems\",\"productPrice\":\"6\"}");
        Intent pay = nextStarted();
        assertEquals(DKPaycenterActivity.class.getName(), startedClass(pay));
        Bundle order = pay.getExtras();
        assertEquals(2001, order.getInt("function_code"));
        // The price passes through as text, while the exchange ratio 10 and the description "acv"
        // do not come from the order JSON.
        assertEquals("6", order.getString("cp_amount"));
        assertEquals("10", order.getString("cp_exchange_ratio"));
        assertEquals("order-7", order.getString("cp_order_id"));
        assertEquals("acv", order.getString("cp_pay_desc"));
        assertEquals("Gems", order.getString("cp_gamebi_name"));
        // The pay centre finishes itself at once, and an anonymous class of PlatformSDKDK logs the
        // order it sent.
        assertTrue(build(DKPaycenterActivity.class, pay).get().isFinishing());
        assertTrue(logs("com.miterix.platformsdk.PlatformSDKDK$5").get(0).contains("\"cp_order_id\":\"order-7\""));

        // An order without a name and price, or with a price that is not an integer, opens no pay
        // centre.
        PlatformSDK.Instance().RequestPaypage("{\"serid\":\"order-8\"}");
        PlatformSDK.Instance().RequestPaypage("{\"serid\":\"order-8\",\"productName\":\"Gems\",\"productPrice\":\"6.5\"}");
        assertNull(nextStarted());

        // Passing false as the last argument sets is_landscape to false in the started intent.
        DkSdkManager.getInstance().launchWithParams(DkSdkManager.getInstance().getActivity(), pay, null, "order-9", "", false);
        assertFalse(nextStarted().getBooleanExtra("is_landscape", true));
    }

    @Test
    public void floatingWindowLogsOutOnlyOn2005() throws Exception {
        startGame();
        // From the floating window, only state code 2005 means logout; 2004 is ignored.
        DKProCallbackListener.getDKSuspendWindowListener().onResponse("{\"state_code\":2004}");
        assertEquals(0, count("onPlatformLogout"));
        DKProCallbackListener.getDKSuspendWindowListener().onResponse("{\"state_code\":2005}");
        assertEquals(1, count("onPlatformLogout"));
    }

    @Test
    public void logoutClearsTheLoginAndDestroysThePlatform() throws Exception {
        startGame();
        // These lines store a logged-in session and the remember-login flag, so the logout has
        // something to clear.
        SessionManager.getInstance().set("alice", "1", "s1");
        PreferenceStore.getInstance(app).put("dk_remember_login_state", true);
        DkSdkManager.getInstance().logout();
        assertFalse(preferences().getBoolean("dk_remember_login_state", true));
        assertNull(SessionManager.getInstance().getSessionId());
        // Logout also announces the platform's destruction with the first broadcast.
        assertEquals("action_sdk_destroyed", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}

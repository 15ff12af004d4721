/*
 * Robolectric tests that follow local notifications end to end. NotificationEmitter.scheduleLocal
 * turns a JSON payload into one AlarmManager alarm per pushid. The alarm's broadcast then posts a
 * notification whose id is the payload's displayid. alarms() and notifications() fetch the
 * shadowed system services from the shared app, so the tests read the same state the code under
 * test writes. The remaining tests call the PlatformSDK and PhoenixUtils statics the engine uses
 * for device id, network type, analytics events, manifest metadata and exit, several of them after
 * startGame().
 */
package com.miterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.miterix.android.NotificationEmitter;
import com.miterix.android.PhoenixUtils;
import com.miterix.android.SystemEventReceiver;
import com.miterix.godofwar.AndroidApp;
import com.miterix.godofwar.bridetra.R;
import com.miterix.platformsdk.PlatformSDK;
import com.miterix.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;

public class NotificationsTest extends AppTestBase {
    /**
     * String.format fills the date, which sets the delay, and then the title. pushid 7 picks the
     * alarm and the action suffix, and displayid 3 picks the notification id.
     */
    private static final String PAYLOAD =
            "{\"date\":\"%s\",\"pushid\":\"7\",\"displayid\":\"3\",\"title\":\"%s\",\"info\":\"Energy is full\"}";

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduleSetsOneAlarmPerPushId() {
        // A payload with only a pushid schedules nothing. The end of this test shows that it
        // cancels that pushid's alarm instead.
        NotificationEmitter.scheduleLocal("{\"pushid\":\"7\"}", app);
        assertEquals(0, alarms().getScheduledAlarms().size());
        long now = System.currentTimeMillis();
        NotificationEmitter.scheduleLocal(String.format(PAYLOAD, "60.9", "Old"), app);
        // This uses the same pushid 7, so it replaces the 60.9 alarm rather than adding a second
        // one.
        NotificationEmitter.scheduleLocal(String.format(PAYLOAD, "2.7", "New"), app);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        long delay = scheduled.get(0).triggerAtTime - now;
        // With "2.7" the delay must land in [2000, 2500), so the fraction is expected to be
        // dropped; 2700 ms would fail.
        assertTrue(String.valueOf(delay), delay >= 2000 && delay < 2500);
        Intent intent = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // The broadcast action is the package name, a dot and the pushid.
        assertEquals(app.getPackageName() + ".7", intent.getAction());
        assertTrue(intent.getStringExtra("payload").contains("\"New\""));
        NotificationEmitter.scheduleLocal("{\"pushid\":\"7\"}", app);
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void theAlarmShowsTheNotificationThatOpensTheSplashOrTheGame() throws Exception {
        NotificationEmitter.scheduleLocal(String.format(PAYLOAD, "1", "Ready"), app);
        // Sending the PendingIntent only queues the broadcast. Idling the main looper delivers it
        // so the notification gets posted.
        alarms().getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // The notification is posted under the displayid, 3, not under the pushid.
        Notification shown = shadowOf(notifications()).getNotification(3);
        assertEquals("Ready", shadowOf(shown).getContentTitle());
        assertEquals("Energy is full", shadowOf(shown).getContentText());
        assertEquals(R.drawable.icon, shown.icon);
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.DEFAULT_SOUND, shown.defaults & Notification.DEFAULT_SOUND);
        // While no game activity is running, tapping the notification opens the splash screen.
        assertEquals(SplashActivity.class.getName(), startedClass(shadowOf(shown.contentIntent).getSavedIntent()));
        // A payload with displayid 4 posts a second notification, and the first notification's
        // content intent must stay usable.
        NotificationEmitter.showLocal(alarmIntent().putExtra("payload", String.format(PAYLOAD, "1", "Next")
                .replace("\"3\"", "\"4\"")), app);
        assertFalse(shadowOf(shown.contentIntent).isCanceled());

        // Once the game runs, showing the same payload again replaces notification 3, and tapping
        // it reopens AndroidApp.
        startGame();
        NotificationEmitter.showLocal(alarmIntent(), app);
        shown = shadowOf(notifications()).getNotification(3);
        assertEquals(AndroidApp.class.getName(), startedClass(shadowOf(shown.contentIntent).getSavedIntent()));
    }

    private Intent alarmIntent() {
        return new Intent(app.getPackageName() + ".7").putExtra("payload", String.format(PAYLOAD, "1", "Ready"));
    }

    @Test
    public void intentsOfOtherPackagesOrWithoutExtrasShowNothing() {
        // Two cases show nothing: an action for another package, and an intent without the payload
        // extra.
        new SystemEventReceiver().onReceive(app, alarmIntent().setAction("com.other.game.7"));
        new SystemEventReceiver().onReceive(app, new Intent(app.getPackageName() + ".7"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void deviceCallsJoinIdsAndTellTheNetwork() {
        startGame();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei1");
        // Underscores join the MAC address, the device id and two empty fields, hence the two
        // trailing underscores.
        assertEquals("02:00:00:00:00:00_imei1__", PlatformSDK.GetMacAddress());
        // filterString trims the surrounding spaces.
        assertEquals("x", PlatformSDK.filterString(" x "));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network reports "3G", Wi-Fi reports "Wifi", and no active network reports
        // "Unknown".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals("3G", PlatformSDK.GetNetStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals("Wifi", PlatformSDK.GetNetStatus());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Unknown", PlatformSDK.GetNetStatus());
    }

    @Test
    public void eventsMetaDataAndExitAsTheEngineCallsThem() throws Exception {
        AndroidApp game = startGame().get();
        // Five overloads are called, but only the four without a map leave a MobclickAgent log
        // line.
        PlatformSDK.SendEvent("boss");
        PlatformSDK.SendEvent("boss", 3);
        PlatformSDK.SendEvent("boss", "cave");
        PlatformSDK.SendEvent("boss", "cave", 3);
        PlatformSDK.SendEvent("boss", Collections.singletonMap("k", "v"));
        assertEquals(java.util.Arrays.asList("onEvent boss", "onEvent boss 3", "onEvent boss cave",
                "onEvent boss cave 3"), logs("MobclickAgent"));
        // Both values come from the manifest's meta-data, one read as an int and one as a string.
        assertEquals(42, PhoenixUtils.ReadIntMetaData("CHANNELID"));
        assertEquals("godofwar", PhoenixUtils.ReadStringMetaData("BIAPPID"));
        // A PLATFORMCLASS that names no class makes getPlatformSDK return null rather than throw.
        metaData().putString("PLATFORMCLASS", "NoSuchPlatform");
        assertNull(PhoenixUtils.getPlatformSDK(app));
        PlatformSDK.Instance().Exit();
        assertTrue(game.isFinishing());
    }
}

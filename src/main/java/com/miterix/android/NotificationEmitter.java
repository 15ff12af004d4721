/*
 * Schedules local notifications through AlarmManager and displays them when they fire.
 * scheduleLocal reads "pushid" and "date" from a JSON payload and sets a wake-up alarm that
 * broadcasts to SystemEventReceiver "date" seconds from now, carrying the raw payload as an extra.
 * showLocal reads the title, text and display id from that payload and posts a notification whose
 * tap opens the splash screen or the running app.
 */
package com.miterix.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.miterix.godofwar.AndroidApp;
import com.miterix.splash.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationEmitter {
    public static final int NOTIFICATION_ID = 1;
    
    /**
     * Extra key for the raw JSON, written by scheduleLocal and read back by showLocal.
     */
    private static final String PAYLOAD = "payload";
	
	public static void scheduleLocal(String payload, Context context) {
	    String date = null;
	    String pushid = null;
        
	    // A parse failure is only logged; pushid and date stay null, so the action ends in
	    // ".null", the cancel still runs and no alarm is set.
	    try {
    		JSONObject jsonPayload = new JSONObject(payload);
    		pushid = jsonPayload.getString("pushid");
    		date = jsonPayload.getString("date");

        } catch (JSONException e) {
            e.printStackTrace();
        }

	    Intent intent = new Intent(context, SystemEventReceiver.class);
	    // Putting pushid in the action makes alarms for different pushids separate PendingIntents,
	    // while the same pushid reuses one, and FLAG_UPDATE_CURRENT swaps in the new payload.
	    intent.setAction(context.getPackageName() + "." + pushid);
        intent.putExtra(PAYLOAD, payload);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        // Cancel any previously scheduled alarm for this intent
        alarmManager.cancel(pendingIntent);
       
        if( null != date) {
            float fdate = Float.parseFloat(date);
            // The int cast applies to fdate before the multiplication, so fractions are dropped:
            // "90.7" becomes 90, giving 90000 ms. A non-numeric date throws an uncaught
            // NumberFormatException.
            long triggerAtTime = System.currentTimeMillis() + (int)fdate*1000L;
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }
	}
	
	public static void showLocal(Intent intent, Context context) {		
		try {
		    // All three keys are required; a missing one throws JSONException, which is logged,
		    // and no notification is shown.
		    JSONObject jsonPayload = new JSONObject(intent.getStringExtra(PAYLOAD));
		    String info = jsonPayload.getString("info");
		    String displayidStr = jsonPayload.getString("displayid");
		    String title = jsonPayload.getString("title");
		    // getString never returns null, so the fallback to NOTIFICATION_ID does not apply; a
		    // non-numeric id throws NumberFormatException.
		    int displayId = null == displayidStr ? NOTIFICATION_ID : Integer.parseInt(displayidStr); 
		    
		    NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		    Notification notification = new Notification(PhoenixUtils.getResourceString(context, "drawable", "icon"), info, System.currentTimeMillis());
		    Context appcontext = context.getApplicationContext();
		    
		    Intent notificationIntent;
		    
		    // With no live PhoenixActivity instance the tap opens SplashActivity; otherwise it
		    // opens AndroidApp.
		    if (PhoenixActivity.mInstance == null) {
		        notificationIntent = new Intent(context, SplashActivity.class);
		    } else {
		        notificationIntent = new Intent(context, AndroidApp.class);
		    }
		    
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		    // Using displayId as the request code keeps each notification's PendingIntent
		    // separate; CANCEL_CURRENT replaces an older one with that id, and ONE_SHOT lets it
		    // fire once.
		    PendingIntent contentIntent = PendingIntent.getActivity(context, displayId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_ONE_SHOT);
		    notification.setLatestEventInfo(appcontext, title, info, contentIntent);
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    notification.defaults |= Notification.DEFAULT_SOUND;
		    // A null tag with a repeated displayId replaces the notification already shown under
		    // that id.
		    mNotificationManager.notify(null, displayId, notification);
		} catch (JSONException e) {
            e.printStackTrace();
        }
	}
}

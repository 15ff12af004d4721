/*
 * Supplies the values that the stats records carry, reading them through HSInstance's current app
 * info, and posts a finished record over HTTP. Most getters need that app info to be set, because
 * they use its context or its channel. post chooses the target server, sends the record as UTF-8
 * text and returns the body only on HTTP 200. doPost reduces that result to success or failure.
 */
package com.jalvatia.hailstone.HSUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalvatia.hailstone.HSAppInfo;
import com.jalvatia.hailstone.HSInstance;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and app values for the records, and the post to the stats server.
 */
public class Utils {
    private static final String LOG_TAG = "HSUtils";
    private static final String ID_PREFERENCE = "HSIdPreference";
    private static final String KEY_EQUDID = "equdid";
    /**
     * Ten seconds, applied both to connecting and to each read, so a dead server makes the post
     * fail in bounded time instead of blocking the posting thread.
     */
    private static final int TIMEOUT_MS = 10000;

    /** The context of the current app info, or null before initialized. */
    public static Context getContext() {
        HSAppInfo info = HSInstance.getCurrentAppInfo();
        return info != null ? info.mContext : null;
    }

    /** Seconds since the epoch. */
    public static long getTimeStamp() {
        // Integer division drops the milliseconds; for example, 12999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /** The value without the ':' and '=' separators of a record; null gives "". */
    public static String trimParam(String param) {
        // Stripping both separators stops a value from splitting or shifting the record's fields;
        // for example, "a:b=c" becomes "abc".
        return param == null ? "" : param.replace(":", "").replace("=", "");
    }

    public static String getChannalIDString() {
        // Reads the channel straight from the current app info, so that info must be set before
        // any record is built.
        return HSInstance.getCurrentAppInfo().mChannel;
    }

    public static String getVersionName() {
        try {
            return getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives "" instead of an exception.
            return "";
        }
    }

    /** The first IPv4 address of this device that is not a loopback one, or "". */
    public static String getIPAddress() {
        try {
            // Walks the interfaces, and each interface's addresses, in the order the system lists
            // them, and stops at the first match. A device with several networks therefore reports
            // whichever address is listed first.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            HSInstance.LogE(LOG_TAG, "no ip : " + e);
        }
        // Reached when no interface has such an address, or when listing the interfaces fails.
        return "";
    }

    public static String getPlatform() {
        return "android";
    }

    /** The device's unique id (UDID): ANDROID_ID, or else a random id kept by this app. */
    public static String getUdid() {
        String id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An empty or missing ANDROID_ID falls back to an id this app generates once and keeps in
        // its own preferences, so the device reports the same value on later launches.
        if (id == null || id.length() == 0) {
            SharedPreferences preferences = getContext().getSharedPreferences(ID_PREFERENCE,
                    Context.MODE_PRIVATE);
            id = preferences.getString(KEY_EQUDID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes the new id before it is returned and used in a record.
                preferences.edit().putString(KEY_EQUDID, id).commit();
            }
        }
        return id;
    }

    public static String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or a missing connection info gives null instead of an exception.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public static String getDeviceId() {
        return getTelephony().getDeviceId();
    }

    public static String getImsiNumber() {
        return getTelephony().getSubscriberId();
    }

    private static TelephonyManager getTelephony() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Posts the record; true when the server took it. */
    public static boolean doPost(String url, String msg) {
        // True only when post returned a body, meaning the server answered 200. Any other status
        // or an I/O error counts as a failure, and HSDataCache then keeps the record.
        return post(url, msg) != null;
    }

    /**
     * Posts msg to the server of the current app info, or to url when none is set. Gives the
     * server's response, or null when the post fails.
     */
    public static String post(String url, String msg) {
        HSAppInfo info = HSInstance.getCurrentAppInfo();
        // The app info's server takes priority over the url argument unless it is null or empty;
        // for example, when mServer is "", the post goes to url.
        String target = info != null && info.mServer != null && info.mServer.length() != 0
                ? info.mServer : url;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The whole body is the record's UTF-8 bytes, with no form encoding.
            out.write(msg.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is treated as a failed post.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                HSInstance.LogE(LOG_TAG, "post refused : " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads up to the end of the stream in 1 KB chunks, so a body of any length is
            // collected whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } catch (IOException e) {
            HSInstance.LogE(LOG_TAG, "post failed : " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

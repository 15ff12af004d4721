package com.jalvatia.hailstone;

import android.content.Context;

import com.jalvatia.hailstone.HSUtils.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the records that could not be sent in a file of the app, so that they survive a restart,
 * and sends them at the next session.
 */
public class HSDataCache {
    private static final String LOG_TAG = "HSDataCache";
    private static final String CACHE_FILE = "HSDataCache";

    /**
     * Shares the class lock with takeCachedData, so an append can't fall between reading the file
     * and deleting it.
     */
    public static synchronized void cacheData(String msg) {
        Context context = Utils.getContext();
        if (context == null) {
            HSInstance.LogE(LOG_TAG, "no context, record dropped : " + msg);
            return;
        }
        try {
            DataOutputStream out = new DataOutputStream(
                    context.openFileOutput(CACHE_FILE, Context.MODE_APPEND));
            // writeUTF puts each record's length before it, which lets readUTF split the records
            // apart again. Over 65535 encoded bytes it throws an IOException, which is logged.
            out.writeUTF(msg);
            out.close();
        } catch (IOException e) {
            HSInstance.LogE(LOG_TAG, "cache failed : " + e);
        }
    }

    /** Removes the kept records from the file and gives them, oldest first. */
    private static synchronized List<String> takeCachedData() {
        List<String> records = new ArrayList<String>();
        Context context = Utils.getContext();
        if (context == null) {
            return records;
        }
        try {
            DataInputStream in = new DataInputStream(context.openFileInput(CACHE_FILE));
            try {
                while (true) {
                    records.add(in.readUTF());
                }
            } catch (EOFException e) {
                // all records read
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // No file means nothing was kept.
            return records;
        } catch (IOException e) {
            HSInstance.LogE(LOG_TAG, "read cache failed : " + e);
        }
        // The file is removed once read. Records that fail again are written to a new file by the
        // caller.
        context.deleteFile(CACHE_FILE);
        return records;
    }

    /**
     * Posts the kept records on a thread of its own; each one whose post fails is kept again.
     */
    public static void uploadCachedData(final String url) {
        // Runs on its own thread because each post can block for the length of the timeouts.
        new Thread() {
            public void run() {
                for (String msg : takeCachedData()) {
                    if (!Utils.doPost(url, msg)) {
                        // A record that fails again waits for the next call.
                        cacheData(msg);
                    }
                }
            }
        }.start();
    }
}

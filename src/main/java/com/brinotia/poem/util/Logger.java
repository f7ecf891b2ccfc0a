/*
 * Thin wrappers over android.util.Log that tag messages "poem" unless a tag is given; log writes
 * at verbose level.
 */
package com.brinotia.poem.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "poem";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }
}

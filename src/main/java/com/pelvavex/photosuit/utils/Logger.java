/*
 * Thin static wrappers over android.util.Log. debug uses the caller's tag, while the two exception
 * methods log at error level under the fixed tag PhotoSuit.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.util.Log;

/**
 * Writes the app's debug lines and caught exceptions to android.util.Log.
 */
public class Logger {

    private static final String TAG = "PhotoSuit";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "Caught exception", e);
    }

    public static void reportException(Context context, String where, Exception e) {
        Log.e(TAG, where + " failed in " + context.getClass().getSimpleName(), e);
    }
}

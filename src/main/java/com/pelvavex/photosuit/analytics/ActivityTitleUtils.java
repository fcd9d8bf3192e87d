package com.pelvavex.photosuit.analytics;

import android.content.Context;

import com.pelvavex.photosuit.utils.Logger;

/**
 * Records the screens shown and the events of the app in the log; no analytics service is used.
 */
public class ActivityTitleUtils {

    private static final String TAG = "Tracking";

    public static void trackScreen(Context context, String screenName) {
        Logger.debug(TAG, "screen: " + screenName);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        Logger.debug(TAG, "event: " + category + " / " + action + " / " + label);
    }
}

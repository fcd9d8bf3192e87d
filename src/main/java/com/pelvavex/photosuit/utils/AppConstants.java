package com.pelvavex.photosuit.utils;

import android.Manifest;

/**
 * Keys and messages shared by the screens.
 */
public class AppConstants {

    /** Shown by each control while the app's status server reports the service off. */
    public static final String UNAVAILABLE_MESSAGE = "This service is not available right now. Please try again later.";

    /** Preference set from the status document: true while the service is off (status 3). */
    public static final String KEY_SERVICE_UNAVAILABLE = "KEY_SERVICE_UNAVAILABLE";

    /** Preference set from the status document: true when disabled_ad is 1. */
    public static final String KEY_ADS_DISABLED = "KEY_ADS_DISABLED";

    /** Storage permissions the editor needs to read and save pictures. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}

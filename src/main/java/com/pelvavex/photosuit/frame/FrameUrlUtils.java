package com.pelvavex.photosuit.frame;

import android.content.Context;

import com.android.objects.FrameData;

/**
 * Image loader addresses of saved works and of sticker assets.
 */
public class FrameUrlUtils {

    public static String getImagePath(Context context, FrameData frameData) {
        return "file://" + frameData.path;
    }

    /** folder ends with "/", as the sticker screen gives it. */
    public static String getFrameUrl(Context context, String folder, String name) {
        return "assets://" + folder + name;
    }
}

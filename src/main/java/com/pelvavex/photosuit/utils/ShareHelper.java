package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends a saved picture to another app. Started for a result, so the editor hides its progress
 * view in onActivityResult when the user comes back.
 */
public class ShareHelper {

    private static final int REQUEST_SHARE = 717;

    public static void shareToApp(Activity activity, String path, String title, String packageName) {
        Intent intent = imageIntent(path, title);
        intent.setPackage(packageName);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public static void shareImage(Activity activity, String path, String title) {
        activity.startActivityForResult(Intent.createChooser(imageIntent(path, title), title), REQUEST_SHARE);
    }

    private static Intent imageIntent(String path, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }
}

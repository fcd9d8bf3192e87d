/*
 * Static helpers over the default SharedPreferences, connectivity and package checks, and the
 * picture files in the app's folder under Pictures. The preference getters and setters all go
 * through prefs(); updateCounters and isAdEnabled are built on them. Saving runs getAppFolder,
 * then writeBitmap, then scanFile, so the new file is indexed by the media scanner. getSavedFrames
 * reads the same folder back as FrameData, newest first.
 */
package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.android.objects.FrameData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Preferences, device checks and the picture files of the app's folder under Pictures.
 */
public class AppUtils {

    /** The app's folder under Pictures, where the editor saves its works. */
    public static final String FOLDER_NAME = "Sticker Photo Editor";

    /**
     * Preference incremented by updateCounters. It reads as 0 until first written, because
     * getIntPreference defaults to 0.
     */
    public static final String COUNTER_KEY = "Common_Counter";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreference(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Counts one user action in "Common_Counter". */
    public static void updateCounters(Context context) {
        // A read followed by a write: an unset key reads 0 and stores 1, and the next call stores
        // 2.
        setIntPreference(context, COUNTER_KEY, getIntPreference(context, COUNTER_KEY) + 1);
    }

    /** Ads show unless the status document disabled them, and only with a network. */
    public static boolean isAdEnabled(Context context) {
        return !getPrefBoolean(context, AppConstants.KEY_ADS_DISABLED, false) && isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and no active network count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Context getDialogContext(Context context) {
        // Wraps the context in the platform Material light alert-dialog theme, so dialogs built on
        // it take that look whatever the activity's theme is.
        return new ContextThemeWrapper(context, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the lookup fails.
            return 0;
        }
    }

    /** Draws the view, as laid out, into a new bitmap. */
    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File getAppFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER_NAME);
    }

    /** Writes the bitmap as name.format into the app's folder and returns the file's path. */
    public static String saveBitmap(Activity activity, Bitmap bitmap, String name, int quality, String format)
            throws IOException {
        File folder = getAppFolder();
        // The result of mkdirs is not checked, so a folder that can't be created surfaces as an
        // IOException when the stream opens.
        folder.mkdirs();
        File file = new File(folder, name + "." + format);
        // Only "png", in any letter case, gives PNG. Any other format, such as "jpg", writes JPEG
        // bytes under that extension.
        writeBitmap(bitmap, file, "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG, quality);
        // Scanning makes the new picture visible to gallery apps.
        scanFile(activity, file);
        return file.getAbsolutePath();
    }

    /** Writes the bitmap to the file in that format. */
    public static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality)
            throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            // The finally block closes the stream even when compress throws; compress's boolean
            // result is ignored.
            out.close();
        }
    }

    /** The saved works in the app's folder, newest first. */
    public static ArrayList<FrameData> getSavedFrames() {
        ArrayList<FrameData> frames = new ArrayList<FrameData>();
        File[] files = getAppFolder().listFiles();
        // listFiles returns null when the folder is missing or unreadable, and that case gives an
        // empty list.
        if (files == null) {
            return frames;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are reversed to get descending order. A file modified at 2000
                // sorts before one modified at 1000, and equal times fall back to descending name,
                // so "b.png" comes before "a.png".
                int byDate = Long.compare(b.lastModified(), a.lastModified());
                return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
            }
        });
        for (File file : files) {
            // Subfolders are sorted along with the files but never added to the list.
            if (file.isFile()) {
                frames.add(new FrameData(file.getName(), file.getAbsolutePath(), file.lastModified()));
            }
        }
        return frames;
    }

    public static void scanFile(Context context, File file) {
        // A null MIME type array lets the scanner infer the type from the extension, and the null
        // callback means completion is not reported.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}

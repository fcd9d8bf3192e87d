package com.android.adservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an ad network's full-screen ad (no ad service is rebuilt): a placeholder dialog
 * that closes itself after a second and then runs the given action.
 */
public class InterstitialAd {

    public static final long SHOW_MILLIS = 1000;

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(final Runnable onClosed) {
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(new BannerAd(context));
        dialog.setCancelable(false);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                onClosed.run();
            }
        }, SHOW_MILLIS);
    }
}

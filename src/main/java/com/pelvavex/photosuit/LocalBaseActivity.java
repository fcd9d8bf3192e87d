package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.adservice.BannerAd;
import com.android.adservice.InterstitialAd;
import com.pelvavex.photosuit.analytics.ActivityTitleUtils;
import com.pelvavex.photosuit.helpers.FrameCache;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

/**
 * Base of the app's screens: the service gate, the storage permission, the count of user actions
 * and the ads.
 */
public class LocalBaseActivity extends Activity {

    /** Counted actions between two interstitials. */
    public static final int AD_INTERVAL = 5;

    private static final int REQUEST_PERMISSIONS = 901;

    private final FrameCache messages = new FrameCache();

    private ViewGroup adContainer;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UpdateAppData(this).start();
    }

    public Activity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    /** False once the app's status said the service is off. */
    public boolean isServiceAvailable() {
        return !AppUtils.getPrefBoolean(this, AppConstants.KEY_SERVICE_UNAVAILABLE, false);
    }

    public void showUnavailableMessage(String message) {
        messages.showMessage(this, message);
    }

    public boolean isPermissionGranted() {
        for (String permission : AppConstants.PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String[] permissions) {
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    public void trackClick() {
        ActivityTitleUtils.trackEvent(this, "Click", getClass().getSimpleName(), "Button");
    }

    /** Counts one user action towards the next interstitial. */
    public void onUserAction() {
        AppUtils.updateCounters(this);
    }

    /** Shows the interstitial once AD_INTERVAL actions are counted, and starts counting again. */
    public void afterPageChanged() {
        if (AppUtils.getIntPreference(this, AppUtils.COUNTER_KEY) >= AD_INTERVAL) {
            AppUtils.setIntPreference(this, AppUtils.COUNTER_KEY, 0);
            if (interstitialAd != null && interstitialAd.isLoaded() && AppUtils.isAdEnabled(this)) {
                interstitialAd.show(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                });
            }
        }
    }

    /** Puts a banner into the container with that id while ads are enabled. */
    public void loadBannerAd(int containerId) {
        if (!AppUtils.isAdEnabled(this)) {
            return;
        }
        adContainer = (ViewGroup) findViewById(containerId);
        adContainer.removeAllViews();
        adContainer.addView(new BannerAd(this));
        adContainer.setVisibility(View.VISIBLE);
    }

    public void loadInterstitialAd() {
        if (AppUtils.isAdEnabled(this)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.load();
        }
    }

    /** Shows the interstitial, if one is ready, and starts the activity once it has closed. */
    public void startActivityForResultWithAd(final Activity activity, final Intent intent, final int requestCode) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(intent, requestCode);
                }
            });
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void removeAds() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        interstitialAd = null;
    }

    /** Called when the screen is left; destroyed releases its ads. */
    public void onLeaveScreen(boolean destroyed) {
        if (destroyed) {
            removeAds();
        }
    }
}

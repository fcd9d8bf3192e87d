package com.android.adservice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for an ad network's banner (no ad service is rebuilt): a plain placeholder that shows
 * where the banner would be.
 */
public class BannerAd extends TextView {

    public BannerAd(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFE082);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}

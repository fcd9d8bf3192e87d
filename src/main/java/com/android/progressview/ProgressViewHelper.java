/*
 * Builds one dialog that has no title, cannot be cancelled and has a transparent background, with
 * an indeterminate spinner as its only content. run shows it and dismiss hides it. Both check
 * isShowing first, so repeated calls do nothing extra.
 */
package com.android.progressview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a borderless dialog, shown while a screen loads or saves.
 */
public class ProgressViewHelper {

    private final Dialog dialog;
    private final ProgressBar progressBar;

    public ProgressViewHelper(Context context) {
        progressBar = new ProgressBar(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(progressBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setColor(int color) {
        // SRC_IN keeps the spinner's shape and replaces only its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void run() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

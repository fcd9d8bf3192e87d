package com.pelvavex.photosuit.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.fashion.sticker.photo.editor.R;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

/**
 * The messages and dialogs the screens show: a short message, an alert and the update dialog.
 */
public class FrameCache {

    public void showMessage(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** Offers the update at url: updateApp 1 may be put off, 2 is forced and can't be dismissed. */
    public void showUpdateDialog(final Activity activity, int updateApp, final String url) {
        final boolean forced = updateApp == 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(activity));
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_message);
        builder.setCancelable(!forced);
        builder.setPositiveButton(R.string.update_now, null);
        if (!forced) {
            builder.setNegativeButton(R.string.later, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show, so a forced dialog stays open when the store is opened.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (!forced) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showAlert(Activity activity, String text, boolean cancelable, boolean showOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(activity));
        builder.setMessage(text);
        builder.setCancelable(cancelable);
        if (showOk) {
            builder.setPositiveButton(R.string.btn_ok, null);
        }
        builder.create().show();
    }
}

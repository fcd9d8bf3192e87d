/*
 * Decodes the picture before any layout is set, so an unreadable file closes the screen at once
 * with RESULT_CANCELED. Otherwise the crop view holds the bitmap, and Done saves the cropped
 * region to the cache directory. Cancel and a failed write also end with RESULT_CANCELED.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.fashion.sticker.photo.editor.R;
import com.pelvavex.photosuit.utils.AppUtils;

import java.io.File;

/** Crops the picture at extra "image-path"; returns the PNG's path as "cropp_path". */
public class CropActivity extends Activity {
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bmp = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
        if (bmp == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        cropView.setBitmap(bmp);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        // The timestamp in the name gives each crop its own file, so earlier crops are not
        // overwritten.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try {
            AppUtils.writeBitmap(cropView.getCroppedBitmap(), file, Bitmap.CompressFormat.PNG, 100);
            setResult(RESULT_OK, new Intent().putExtra("cropp_path", file.getAbsolutePath()));
        } catch (Exception e) {
            // Any failure while cropping or writing ends the screen without a path instead of
            // crashing it.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

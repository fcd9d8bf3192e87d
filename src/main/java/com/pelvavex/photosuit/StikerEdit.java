/*
 * Loads the sticker from the "sticker_path" extra asynchronously and shows it as a preview. Done
 * reuses that bitmap, writes it to a new PNG in the cache directory and sends the file's path in a
 * broadcast limited to this app's package. Cancel closes the screen without sending anything.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvavex.photosuit.utils.AppUtils;

import java.io.File;

/** Previews the sticker at extra "sticker_path"; Done saves it as PNG and broadcasts ACTION_DASH. */
public class StikerEdit extends Activity {
    private Bitmap sticker;
    private String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stiker_edit);
        final ImageView image = (ImageView) findViewById(R.id.sticker_image);
        uri = getIntent().getStringExtra("sticker_path");
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
                sticker = loaded;
                image.setImageBitmap(loaded);
            }
        });
        findViewById(R.id.btn_sticker_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_sticker_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        // If Done is pressed before the asynchronous load has delivered, the image is loaded
        // synchronously on the calling thread. If that also yields nothing, Done does nothing and
        // the screen stays open.
        if (sticker == null) sticker = ImageLoader.getInstance().loadImageSync(uri);
        if (sticker == null) return;
        File file = new File(getCacheDir(), "sticker_" + System.currentTimeMillis() + ".png");
        try {
            AppUtils.writeBitmap(sticker, file, Bitmap.CompressFormat.PNG, 100);
        } catch (Exception e) {
            // On a write failure the screen stays open and nothing is broadcast.
            return;
        }
        // setPackage limits delivery to receivers in this app. The receiver gets the new cache
        // file's path, not the original path.
        sendBroadcast(new Intent("ACTION_DASH").setPackage(getPackageName())
                .putExtra("sticker_path", file.getAbsolutePath()));
        finish();
    }
}

/*
 * Reads a FrameData from the Gson JSON in the "FrameCategory" extra and shows its image through
 * the shared image loader. It labels the picture with its one-based place out of the total, both
 * of which arrive as string extras. Delete removes the file from disk and returns RESULT_OK.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.fashion.sticker.photo.editor.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.frame.FrameUrlUtils;

import java.io.File;

/** Shows one saved picture (extra "FrameCategory") with its place "n / total" and a Delete button. */
public class ImageViewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameData frame = new Gson().fromJson(getIntent().getStringExtra("FrameCategory"), FrameData.class);
        // A missing extra, or a record without a path, closes the screen before any layout is set.
        if (frame == null || frame.path == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_image_views);
        ImageLoader.getInstance().displayImage(FrameUrlUtils.getImagePath(this, frame), (ImageView) findViewById(R.id.img_view));
        int start = Integer.parseInt(getIntent().getStringExtra("start"));
        ((TextView) findViewById(R.id.txt_position)).setText((start + 1) + " / " + getIntent().getStringExtra("total"));
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new File(frame.path).delete();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

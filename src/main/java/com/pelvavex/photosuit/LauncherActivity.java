/*
 * Sends the system picker an ACTION_PICK for any image type and turns the returned content URI
 * into a file path with FileUtils. It then starts the editor screen with that path as the
 * "image_uri" extra. My Works opens without going through the picker.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fashion.sticker.photo.editor.R;
import com.pelvavex.photosuit.utils.FileUtils;

/**
 * The start screen: pick a photo to open it in the editor, or open My Works.
 */
public class LauncherActivity extends Activity {

    /**
     * Request code that lets onActivityResult match the picker's result to this request.
     */
    private static final int REQUEST_PICK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
            }
        });
        findViewById(R.id.btn_my_works).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, MyWorksActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a URI with no resolvable path leaves the launcher
        // showing and opens nothing.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = FileUtils.getPath(this, data.getData());
            if (path != null) {
                startActivity(new Intent(this, DashActivity.class).putExtra("image_uri", path));
            }
        }
    }
}

/*
 * Drives the launcher screen under Robolectric and checks where its two buttons lead. It first
 * renders the laid-out window to target/screens/launcher.png, and that image is only written,
 * never asserted on. It then checks that the pick button starts an ACTION_PICK request. Returning
 * a file URI from that request must start DashActivity with the file's absolute path in the
 * "image_uri" extra, and the My Works button must start MyWorksActivity.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.fashion.sticker.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher's two controls open the editor on a picked photo, and My Works. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void pickedPhotoOpensEditorAndMyWorksOpens() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having already
        // measured and laid out the decor view.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The output folder may not exist yet, and the FileOutputStream below would fail without
        // it.
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/launcher.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = TestImages.photo(activity, "picked.png");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(DashActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("image_uri"));

        // The shadow queues started activities in order, so the next one must be the My Works
        // screen.
        activity.findViewById(R.id.btn_my_works).performClick();
        assertEquals(MyWorksActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}

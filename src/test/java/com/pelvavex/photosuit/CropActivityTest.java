/*
 * Robolectric tests of the crop round trip. The editor's crop button starts CropActivity with
 * request code 393; the tests then drive the crop view with drags and buttons and feed the result
 * back to the editor. The helpers open, picture, drag and waitFor come from DashActivityTest, and
 * TestImages.photo supplies the picture file. tearDown destroys the ImageLoader singleton so each
 * test starts with a fresh loader.
 */
package com.pelvavex.photosuit;

import static com.pelvavex.photosuit.DashActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The crop screen started from the editor: drag and Done, Cancel and back, and a missing picture. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Checks that the editor used request code 393, then builds and fully starts CropActivity from
     * the very intent the editor sent.
     */
    private static CropActivity crop(ShadowActivity.IntentForResult request) {
        assertEquals(393, request.requestCode);
        return Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
    }

    /** Done returns a PNG of just the resized and moved rectangle; the editor shows it at the screen's width. */
    @Test
    public void dragAndDoneGivesEditorTheRegion() throws Exception {
        DashActivity dash = open(TestImages.photo(RuntimeEnvironment.getApplication(), "p.png"));
        dash.findViewById(R.id.img_crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dash).getNextStartedActivityForResult();
        CropActivity crop = crop(request);
        View v = crop.findViewById(R.id.crop_view);
        // s is the scale at which the crop view fits the 200 by 100 picture, and x, y is the
        // offset that centres it. For a 400x400 view, s = min(2, 4) = 2, x = 0 and y = (400 - 200)
        // / 2 = 100.
        float s = Math.min(v.getWidth() / 200f, v.getHeight() / 100f);
        float x = (v.getWidth() - 200 * s) / 2, y = (v.getHeight() - 100 * s) / 2;
        // Picture points are turned into screen pixels through s and the offset. The first drag
        // moves the point at (180, 90) to (140, 70); the second moves the point at (80, 40) to
        // (60, 30).
        drag(v, x + 180 * s, y + 90 * s, x + 140 * s, y + 70 * s);
        drag(v, x + 80 * s, y + 40 * s, x + 60 * s, y + 30 * s);
        crop.findViewById(R.id.btn_crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap cut = BitmapFactory.decodeFile(result.getStringExtra("cropp_path"));
        // The size and the red/blue pixels at x 95 and 105 pin both the cut's extent and where it
        // sits in the picture.
        assertEquals("120x60", cut.getWidth() + "x" + cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(95, 30));
        assertEquals(Color.BLUE, cut.getPixel(105, 30));
        shadowOf(dash).receiveResult(request.intent, Activity.RESULT_OK, result);
        int width = dash.getWindowManager().getDefaultDisplay().getWidth();
        // The editor loads the returned file asynchronously, so the test polls until it is shown
        // at the display width. A 2:1 region then has half that height: 480 wide gives 240.
        waitFor(() -> picture(dash).getWidth() == width);
        assertEquals(width / 2, picture(dash).getHeight());
    }

    /** Cancel and back return RESULT_CANCELED and leave the picture; with the file gone the editor shows its message instead. */
    @Test
    public void cancelBackAndMissingPicture() throws Exception {
        File photo = TestImages.photo(RuntimeEnvironment.getApplication(), "p.png");
        DashActivity dash = open(photo);
        // Kept so the test can check by identity that cancelling leaves the very same bitmap in
        // place.
        Bitmap before = picture(dash);
        dash.findViewById(R.id.img_crop).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dash).getNextStartedActivityForResult();
        CropActivity crop = crop(request);
        crop.findViewById(R.id.btn_crop_cancel).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(dash).receiveResult(request.intent, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
        assertSame(before, picture(dash));
        // A second CropActivity is built from the same intent to check the back key on its own.
        crop = crop(request);
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // With the picture deleted, the crop button must show the missing-picture toast and start
        // nothing.
        photo.delete();
        dash.findViewById(R.id.img_crop).performClick();
        assertEquals(dash.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dash).getNextStartedActivityForResult());
    }
}

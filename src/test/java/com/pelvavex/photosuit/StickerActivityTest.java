/*
 * Tests StickerActivity's emoji grid and how a chosen sticker reaches the editor. The grid shows
 * twelve sticker file names per page. It pages within a category and crosses into the next or
 * previous category at the ends. A tapped sticker opens StikerEdit, and confirming it puts the
 * sticker on DashActivity's canvas. Grid state is read from the tags of the twelve cells and
 * compared with names built for a file-number range, and asynchronous loads are awaited by polling
 * the main looper.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The emoji grid pages through the categories and a tapped sticker lands on the editor's picture. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Polls every 10 ms, idling the main looper in between, and fails with "timed out" after 10
     * seconds. StatusAndAdsTest.waitFor does the same.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Renders an already laid-out view into a bitmap of its own size, so pixels can be read in the
     * view's coordinates.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Joins the tags of image01 to image12, each followed by a space. Cells are found by their
     * zero-padded resource names, and an untagged cell prints as "null".
     */
    private static String tags(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            s.append(a.findViewById(a.getResources().getIdentifier(String.format("image%02d", i), "id", a.getPackageName())).getTag()).append(' ');
        }
        return s.toString();
    }

    /**
     * Builds the expected tags for a page starting at file number from. It gives twelve entries:
     * "NN.png" while the number is at most to, then "null". For example, names(13, 15) is "13.png
     * 14.png 15.png" followed by nine "null".
     */
    private static String names(int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < from + 12; i++) {
            s.append(i <= to ? String.format("%02d.png", i) : "null").append(' ');
        }
        return s.toString();
    }

    /** Places pages 12 then 3, next moves on to objects, previous back to places' last page; a sticker reaches the editor. */
    @Test
    public void gridPagesCategoriesAndTappedStickerLandsOnPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.setPrefBoolean(app, AppConstants.KEY_ADS_DISABLED, true);
        DashActivity dash = Robolectric.buildActivity(DashActivity.class,
                new Intent().putExtra("image_uri", TestImages.photo(app, "p.png").getAbsolutePath())).setup().get();
        dash.findViewById(R.id.img_emoji).performClick();
        ShadowActivity.IntentForResult toGrid = shadowOf(dash).getNextStartedActivityForResult();
        // The emoji tap must start the grid for a result with request code 333.
        assertEquals(333, toGrid.requestCode);
        StickerActivity grid = Robolectric.buildActivity(StickerActivity.class, toGrid.intent).setup().get();
        // The grid fills its cells asynchronously, so the first page is checked only once image01
        // has a tag.
        await(() -> grid.findViewById(R.id.image01).getTag() != null);
        assertEquals(names(1, 12), tags(grid));
        ImageView last = grid.findViewById(R.id.image12);
        // Waits until the twelfth cell shows a bitmap 128 pixels wide, so loading has finished
        // before paging.
        await(() -> last.getDrawable().getIntrinsicWidth() == 128);
        grid.findViewById(R.id.frm_next).performClick();
        // Places holds fifteen files here, so its second page is 13 to 15 plus nine empty cells.
        // The next Next crosses to a category whose first page holds 1 to 8.
        assertEquals(names(13, 15), tags(grid));
        grid.findViewById(R.id.frm_next).performClick();
        assertEquals(names(1, 8), tags(grid));
        // Previous from that category must return to the last page of places, not its first.
        grid.findViewById(R.id.frm_previous).performClick();
        assertEquals(names(13, 15), tags(grid));
        shadowOf(grid).clearNextStartedActivities();
        // image12 is empty on this page, so tapping it must start nothing and keep the grid open.
        grid.findViewById(R.id.image12).performClick();
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(grid.isFinishing());

        // The second cell of the 13 to 15 page is 14.png. Tapping it must pass that asset's path
        // to the next screen and finish the grid.
        grid.findViewById(R.id.image02).performClick();
        Intent toEdit = shadowOf(grid).getNextStartedActivity();
        assertEquals("assets://emoji/places/14.png", toEdit.getStringExtra("sticker_path"));
        assertTrue(grid.isFinishing());
        StikerEdit edit = Robolectric.buildActivity(StikerEdit.class, toEdit).setup().get();
        ImageView shown = edit.findViewById(R.id.sticker_image);
        // The reference colour is the asset's own pixel at (64, 64). It is compared with what
        // StikerEdit displays and later with the centre of the editor frame.
        int colour = BitmapFactory.decodeStream(app.getAssets().open("emoji/places/14.png")).getPixel(64, 64);
        await(() -> shown.getDrawable() != null);
        assertEquals(colour, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(64, 64));
        edit.findViewById(R.id.btn_sticker_done).performClick();
        assertTrue(edit.isFinishing());
        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        // Confirming the sticker must add a child to the editor's canvas, which may happen after a
        // few looper turns.
        await(() -> canvas.getChildCount() > 0);
        View frame = dash.findViewById(R.id.layout_main_frame);
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
        // The sticker is drawn at the frame centre, so the frame's centre pixel must match the
        // asset's pixel.
        assertEquals(colour, draw(frame).getPixel(cx, cy));
        assertEquals(Color.RED, draw(canvas.getChildAt(0)).getPixel(cx - 64, cy - 72));
    }

    /** A category of exactly twelve has one page; next and previous move on to the next or previous category. */
    @Test
    public void fullLastPageMovesToNextCategoryAndBack() throws Exception {
        // The grid is set up with no intent extras.
        StickerActivity grid = Robolectric.setupActivity(StickerActivity.class);
        await(() -> grid.findViewById(R.id.image01).getTag() != null);
        // Replaces the private placesFiles array by reflection with exactly twelve names, 01.png
        // to 12.png. The field name must match StickerActivity's.
        Field places = StickerActivity.class.getDeclaredField("placesFiles");
        places.setAccessible(true);
        places.set(grid, names(1, 12).trim().split(" "));
        // Tapping the places category must show the first page of the replaced list.
        grid.findViewById(R.id.frm_places_emoji).performClick();
        assertEquals(names(1, 12), tags(grid));
        // With exactly twelve files there is no second page. Next must go straight to the next
        // category's first page (1 to 8), and Previous must return to the single places page.
        grid.findViewById(R.id.frm_next).performClick();
        assertEquals(names(1, 8), tags(grid));
        grid.findViewById(R.id.frm_previous).performClick();
        assertEquals(names(1, 12), tags(grid));
    }
}

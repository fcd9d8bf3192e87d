/*
 * Exercises the saved-pictures screen and its viewer. With nothing saved it shows the no-media
 * text. With eleven PNGs saved through AppUtils.saveBitmap, it lists them nine per page in the
 * order set by their modification times, and Next pages forward. Tapping a cell opens
 * ImageViewsActivity, and after the viewer's Delete the screen reloads its page. The helpers read
 * the grid back as a string of file names plus the page label, open the viewer from the first
 * cell, and feed the viewer's result back to My Works.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.fashion.sticker.photo.editor.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** My Works pages the saved pictures nine at a time; the viewer shows one and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Builds a summary such as "work9.png work10.png - - - - - - - 2". For cells image01 to
     * image09 it writes the file name from the FrameData tag, or "-" for an untagged cell, and
     * ends with the page label. Cells are found by resource name, so the ids must stay image01 to
     * image09.
     */
    private static String shown(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            Object tag = a.findViewById(a.getResources().getIdentifier("image0" + i, "id", a.getPackageName())).getTag();
            s.append(tag == null ? "-" : new File(((FrameData) tag).path).getName()).append(' ');
        }
        return s.append(((TextView) a.findViewById(R.id.txt_page)).getText()).toString();
    }

    /**
     * Taps the first cell and checks the request it starts: request code 555, "start" equal to "9"
     * and "total" equal to the saved count. "FrameCategory" must be a Gson-encoded FrameData
     * pointing at the expected file. Both calls happen on page 2, whose first cell holds
     * zero-based index 9, after page 1's nine pictures.
     */
    private static ImageViewsActivity openViewer(MyWorksActivity works, String path, String total) {
        works.findViewById(R.id.image01).performClick();
        ShadowActivity.IntentForResult toViewer = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(555, toViewer.requestCode);
        assertEquals("9", toViewer.intent.getStringExtra("start"));
        assertEquals(total, toViewer.intent.getStringExtra("total"));
        assertEquals(path, new Gson().fromJson(toViewer.intent.getStringExtra("FrameCategory"), FrameData.class).path);
        return Robolectric.buildActivity(ImageViewsActivity.class, toViewer.intent).setup().get();
    }

    /**
     * Delete must finish the viewer. Its result code is then delivered to My Works as the answer
     * to the viewer request. Idling the main looper lets the reload run before the caller reads
     * the grid.
     */
    private static void delete(MyWorksActivity works, ImageViewsActivity viewer) {
        viewer.findViewById(R.id.btn_delete).performClick();
        assertTrue(viewer.isFinishing());
        shadowOf(works).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), null);
        ShadowLooper.idleMainLooper();
    }

    /** No-media text with none saved; 11 saved page 9 then 2; the tenth opens in the viewer, Delete keeps page 2, emptying it steps back. */
    @Test
    public void pagesOpensViewerAndDeleteReloads() throws Exception {
        MyWorksActivity empty = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        TextView noMedia = empty.findViewById(R.id.imgNoMedia);
        assertEquals(View.VISIBLE, noMedia.getVisibility());
        assertEquals(empty.getString(R.string.no_download), noMedia.getText().toString());

        String[] paths = new String[11];
        for (int i = 0; i < 11; i++) {
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each picture gets its own red channel of 20*i. The tenth (i = 9) therefore has red
            // 180, which the viewer check below reads back.
            picture.eraseColor(Color.rgb(20 * i, 100, 50));
            paths[i] = AppUtils.saveBitmap(empty, picture, "work" + i, 100, "png");
            // Timestamps step back one minute per index, so work0 is newest and work10 oldest. The
            // expected strings list work0 first, which means the screen orders newest first.
            assertTrue(new File(paths[i]).setLastModified(1_600_000_000_000L - 60_000L * i));
        }
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        assertEquals(View.GONE, works.findViewById(R.id.imgNoMedia).getVisibility());
        assertEquals("work0.png work1.png work2.png work3.png work4.png work5.png work6.png work7.png work8.png 1", shown(works));
        assertTrue(works.findViewById(R.id.txt_page).isShown());
        ImageView ninth = works.findViewById(R.id.image09);
        // Waits for the ninth cell to show a bitmap of the 40-pixel width, so the asynchronous
        // load has finished before paging.
        StickerActivityTest.await(() -> ninth.getDrawable().getIntrinsicWidth() == 40);
        works.findViewById(R.id.frm_next).performClick();
        assertEquals("work9.png work10.png - - - - - - - 2", shown(works));
        // A second Next on the last page must leave page 2 as it is.
        works.findViewById(R.id.frm_next).performClick();
        assertEquals("work9.png work10.png - - - - - - - 2", shown(works));

        ImageViewsActivity viewer = openViewer(works, paths[9], "11");
        // The viewer shows zero-based index 9 as the one-based position "10 / 11".
        assertEquals("10 / 11", ((TextView) viewer.findViewById(R.id.txt_position)).getText().toString());
        ImageView image = viewer.findViewById(R.id.img_view);
        StickerActivityTest.await(() -> image.getDrawable() != null);
        // (20, 15) is the centre of the 40x30 picture, and its red of 180 comes from 20*9.
        assertEquals(Color.rgb(180, 100, 50), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(20, 15));
        delete(works, viewer);
        assertFalse(new File(paths[9]).exists());
        // Ten pictures remain, so page 2 holds only work10.
        assertEquals("work10.png - - - - - - - - 2", shown(works));
        // The viewer is now told "total" is "10". Deleting work10 empties page 2, so the screen
        // falls back to page 1 with the nine pictures left.
        delete(works, openViewer(works, paths[10], "10"));
        assertEquals("work0.png work1.png work2.png work3.png work4.png work5.png work6.png work7.png work8.png 1", shown(works));
    }
}

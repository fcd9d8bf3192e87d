/*
 * Tests TextActivity opened from the editor. Text typed into its input dialog and styled through
 * galleries, seek bars and the bold/normal dialog comes back on OK as a PNG, whose path is in the
 * "text_path" result extra. Delivering that result adds a StickerView to the editor's canvas. A
 * second run that changes only shadow settings must give a different and shorter bitmap. Cancel
 * must return RESULT_CANCELED and add nothing. Colour checks match approximately to tolerate
 * antialiasing.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.stickerview.StickerView;
import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The text screen: styled text saved as the PNG at "text_path" and put on the picture as a sticker. */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Simulates choosing a gallery item with no view; the position also serves as the item id.
     */
    private static void pick(Activity a, int gallery, int position) {
        ((Gallery) a.findViewById(gallery)).performItemClick(null, position, position);
    }

    /**
     * setProgress notifies the bar's change listener, so the screen applies the value as it would
     * for a drag.
     */
    private static void slide(Activity a, int bar, int progress) {
        ((SeekBar) a.findViewById(bar)).setProgress(progress);
    }

    /**
     * Taps OK and requires RESULT_OK. It then decodes the file named by the "text_path" result
     * extra, so a missing or unreadable file yields null.
     */
    private static Bitmap ok(Activity a) {
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("text_path"));
    }

    /**
     * Reads every pixel row by row, with the stride equal to the width.
     */
    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /**
     * A pixel matches when its alpha is over 64 and its summed per-channel distance from rgb is
     * under 24. For example, (240, 70, 50) against 0xF44336 (244, 67, 54) gives 4 + 3 + 4 = 11, so
     * it matches.
     */
    private static boolean has(Bitmap b, int rgb) {
        return Arrays.stream(pixels(b)).anyMatch(c -> Color.alpha(c) > 64 && Math.abs(Color.red(c) - Color.red(rgb))
                + Math.abs(Color.green(c) - Color.green(rgb)) + Math.abs(Color.blue(c) - Color.blue(rgb)) < 24);
    }

    /** Typed, styled text comes back as a PNG holding it as styled, and the editor shows it as a sticker; Cancel adds nothing. */
    @Test
    public void styledTextBecomesStickerAndCancelAddsNothing() throws Exception {
        // Permissions are granted first, because without them OK only requests permission instead
        // of finishing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
        Intent image = new Intent().putExtra("image_uri",
                TestImages.photo(RuntimeEnvironment.getApplication(), "p.png").getAbsolutePath());
        DashActivity dash = Robolectric.buildActivity(DashActivity.class, image).setup().get();
        dash.findViewById(R.id.img_textplus).performClick();
        ShadowActivity.IntentForResult start = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(444, start.requestCode);

        TextActivity text = Robolectric.buildActivity(TextActivity.class, start.intent).setup().get();
        text.findViewById(R.id.inputKet).performClick();
        // The input tap opens an alert dialog whose view is an EditText. Its positive button, once
        // the looper runs, puts the text in the preview.
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Hi");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TextView preview = text.findViewById(R.id.textView);
        assertEquals("Hi", preview.getText().toString());
        pick(text, R.id.fontGallery, 1);
        // The style and colour buttons switch which panel is in use between gallery picks. The
        // positions chosen here decide which colours the checks after OK look for.
        text.findViewById(R.id.btn_textStyle).performClick();
        pick(text, R.id.shadowcolorGallery, 11);
        text.findViewById(R.id.btn_textColor).performClick();
        pick(text, R.id.colorGallery, 2);
        text.findViewById(R.id.colorCheckBox).performClick();
        text.findViewById(R.id.btn_multiColor).performClick();
        pick(text, R.id.colorGallery, 7);
        text.findViewById(R.id.btn_textStyle).performClick();
        slide(text, R.id.seekBar, 60);
        // After the opacity slide, every pixel of the saved bitmap must have alpha at most 128.
        slide(text, R.id.textOpacitySeekBar, 50);
        slide(text, R.id.shadwoXYSeekBar, 80);
        slide(text, R.id.shadowRadiosSeekBar, 20);
        // Bold is selected with item 1 and then reset with item 0, so the preview ends up not
        // bold. Idling the looper runs each choice's handler.
        text.findViewById(R.id.btn_normal_bold_font).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(preview.getTypeface().isBold());
        text.findViewById(R.id.btn_normal_bold_font).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertFalse(preview.getTypeface().isBold());
        // The styled bitmap must contain both checked colours.
        Bitmap styled = ok(text);
        assertTrue(has(styled, 0xF44336) && has(styled, 0x2196F3));
        assertTrue(Arrays.stream(pixels(styled)).allMatch(c -> Color.alpha(c) <= 128));
        // The text screen's own result intent is delivered to the editor under the original
        // request, and exactly one StickerView must appear.
        shadowOf(dash).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        ViewGroup canvas = dash.findViewById(R.id.canvasView);
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof StickerView);

        // A fresh text screen where only the shadow colour, offset and radius change. Its bitmap
        // must contain the other checked colour, lack the first one, and be shorter than the
        // styled bitmap.
        TextActivity plain = Robolectric.buildActivity(TextActivity.class, start.intent).setup().get();
        pick(plain, R.id.shadowcolorGallery, 11);
        slide(plain, R.id.shadwoXYSeekBar, 80);
        slide(plain, R.id.shadowRadiosSeekBar, 20);
        Bitmap small = ok(plain);
        assertTrue(has(small, 0x4CAF50) && !has(small, 0xF44336));
        assertTrue(styled.getHeight() > small.getHeight());

        TextActivity cancelled = Robolectric.buildActivity(TextActivity.class, start.intent).setup().get();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Even after a cancelled result reaches the editor, the canvas keeps its single sticker.
        shadowOf(dash).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, canvas.getChildCount());
    }
}

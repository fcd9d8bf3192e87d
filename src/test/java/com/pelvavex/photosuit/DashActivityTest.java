/*
 * Robolectric tests that drive DashActivity as a user would. They open a picture through the
 * image_uri extra and add stickers both by activity result and by the ACTION_DASH broadcast. They
 * then exercise touch gestures on the canvas and frame, the filter list, the save and share
 * dialog, reset and back. The static helpers waitFor, picture, open, touch and drag are shared
 * with CropActivityTest. Loading and filtering finish later, so waitFor polls while running the
 * main looper, and tearDown destroys the ImageLoader singleton between tests.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The editor: stickers, the background lock, filters, reset, save and share, back and the help overlay. */
@RunWith(RobolectricTestRunner.class)
public class DashActivityTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Polls every 10 ms for up to 10 seconds, running queued main-looper work between checks. The
     * assert fails the test once the deadline has passed.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    static Bitmap picture(Activity a) {
        // The main ImageView must hold a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_main_background)).getDrawable()).getBitmap();
    }

    static DashActivity open(File photo) throws Exception {
        // The photo is passed as a plain path in the image_uri extra. setup() creates, starts and
        // resumes the activity and makes it visible.
        DashActivity a = Robolectric.buildActivity(DashActivity.class,
                new Intent().putExtra("image_uri", photo.getAbsolutePath())).setup().get();
        waitFor(() -> ((ImageView) a.findViewById(R.id.img_main_background)).getDrawable() != null);
        return a;
    }

    static boolean touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The result is whether some view consumed
        // the event.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String sticker(Activity a, int color) throws Exception {
        // A solid 40x40 square saved to a cache PNG named after the colour int; for yellow,
        // 0xFFFFFF00, that is -256.png.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(a.getCacheDir(), color + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f.getPath();
    }

    private static ViewGroup addByEmoji(Activity a, int color) throws Exception {
        ViewGroup canvas = a.findViewById(R.id.canvasView);
        // The child count expected after the broadcast. Also waiting for a nonzero width makes
        // sure the new sticker is laid out before any pixel or touch check.
        int n = canvas.getChildCount() + 1;
        a.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", sticker(a, color)));
        waitFor(() -> canvas.getChildCount() == n && canvas.getChildAt(n - 1).getWidth() > 0);
        return canvas;
    }

    private static int pixel(View v, int x, int y) {
        // Renders the whole view, stickers included, into a bitmap and reads one pixel of what is
        // actually drawn.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * One move between down and up, so the gesture jumps straight to its end point.
     */
    static void drag(View v, float x, float y, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x2, y2);
        touch(v, MotionEvent.ACTION_UP, x2, y2);
    }

    /** Stickers from the text screen and the emoji flow: centred, moved, edited on a tap, deleted and scaled by handles. */
    @Test
    public void stickersMoveEditDeleteAndScale() throws Exception {
        DashActivity a = open(TestImages.photo(RuntimeEnvironment.getApplication(), "p.png"));
        // The text screen is started for a result and answered at once with a green sticker file
        // in text_path.
        a.findViewById(R.id.img_textplus).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("text_path", sticker(a, Color.GREEN)));
        ViewGroup canvas = addByEmoji(a, Color.YELLOW);
        int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
        // The yellow sticker, added last, is drawn on top at the centre.
        assertEquals(Color.YELLOW, pixel(canvas, cx, cy));
        // Moving the top sticker 100 px right uncovers the green one beneath it.
        drag(canvas, cx, cy, cx + 100, cy);
        assertEquals(Color.GREEN, pixel(canvas, cx, cy));
        // A tap 20 px up and left of the centre, inside the green sticker's box, is consumed and
        // removes nothing. A second press at the same spot then removes a sticker.
        assertTrue(touch(canvas, MotionEvent.ACTION_DOWN, cx - 20, cy - 20));
        touch(canvas, MotionEvent.ACTION_UP, cx - 20, cy - 20);
        assertEquals(2, canvas.getChildCount());
        touch(canvas, MotionEvent.ACTION_DOWN, cx - 20, cy - 20);
        assertEquals(1, canvas.getChildCount());
        // A press at (5, 5), away from every sticker, is not consumed.
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 5, 5));
        // A zero-length drag on the yellow sticker, then dragging its corner from (+20, +20) to
        // (+40, +40), enlarges it. Yellow then reaches 35 px right of the centre, and the centre,
        // where green was, reads 0 (transparent).
        drag(canvas, cx + 100, cy, cx + 100, cy);
        drag(canvas, cx + 120, cy + 20, cx + 140, cy + 40);
        assertEquals(Color.YELLOW, pixel(canvas, cx + 135, cy));
        assertEquals(0, pixel(canvas, cx, cy));
    }

    /**
     * A two-pointer event with both fingers at y 100: the first at x 100, the second spread px to
     * its right.
     */
    private static MotionEvent two(int action, float spread) {
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[0].id = 0;
        p[1].id = 1;
        c[0].x = c[0].y = c[1].y = 100;
        c[1].x = 100 + spread;
        // The remaining arguments are meta state, button state, x and y precision of 1, then
        // device id, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The help overlay on the first start only; unlocked, one finger moves the picture and two zoom it; locked, it stays. */
    @Test
    public void helpOnceAndLockMovesAndZoomsPicture() throws Exception {
        File photo = TestImages.photo(RuntimeEnvironment.getApplication(), "p.png");
        DashActivity a = open(photo);
        View help = a.findViewById(R.id.img_help_screen), bg = a.findViewById(R.id.img_main_background);
        ViewGroup frame = a.findViewById(R.id.layout_main_frame);
        // The help overlay shows on the first start, and a tap hides it.
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        // Before img_lock is clicked, the drag leaves the translation at 0. After the first click,
        // the same drag moves the picture by (30, 10).
        drag(frame, 100, 100, 130, 110);
        assertEquals(0, bg.getTranslationX(), 0);
        a.findViewById(R.id.img_lock).performClick();
        drag(frame, 100, 100, 130, 110);
        assertEquals(30, bg.getTranslationX(), 0.01);
        assertEquals(10, bg.getTranslationY(), 0.01);
        touch(frame, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger lands 50 px from the first. Spreading to 100 px doubles the distance,
        // so the scale reaches 2.
        frame.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50));
        for (int spread = 60; spread <= 100; spread += 10) frame.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, spread));
        assertEquals(2, bg.getScaleX(), 0.01);
        frame.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        // With one finger left at (100, 100), moving it 20 px right adds 20 to the 30 already
        // there, giving 50.
        touch(frame, MotionEvent.ACTION_MOVE, 120, 100);
        assertEquals(50, bg.getTranslationX(), 0.01);
        frame.dispatchTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        // Pinching from 100 back to 50 halves the spread and brings the scale back to 1.
        for (int spread = 90; spread >= 50; spread -= 10) frame.dispatchTouchEvent(two(MotionEvent.ACTION_MOVE, spread));
        assertEquals(1, bg.getScaleX(), 0.01);
        // After the second img_lock click, a drag of (100, 100) leaves the translation at 50.
        a.findViewById(R.id.img_lock).performClick();
        drag(frame, 100, 100, 200, 200);
        assertEquals(50, bg.getTranslationX(), 0.01);
        // A fresh editor on the same photo keeps the overlay hidden, so the first-start flag
        // persists.
        assertEquals(View.GONE, open(photo).findViewById(R.id.img_help_screen).getVisibility());
    }

    private static void filter(DashActivity a, int n) throws Exception {
        Bitmap before = picture(a);
        ViewGroup list = a.findViewById(R.id.effects_layout);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(n).performClick();
        // Waits until a different bitmap object is shown.
        waitFor(() -> picture(a) != before);
    }

    private static void openFilters(DashActivity a) throws Exception {
        a.findViewById(R.id.img_effect).performClick();
        ViewGroup list = a.findViewById(R.id.effects_layout);
        // Waits for all 21 entries, filter 0 included, to be in the row.
        waitFor(() -> ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildCount() == 21);
        // Advances the main looper 500 ms so delayed work posted when the list opens has run
        // before visibility is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.effects_hor).getVisibility());
    }

    /** Filter N applies lookup(N-1), filter 0 undoes it; Save writes the frame as shown and offers the installed apps; Reset. */
    @Test
    public void filterSaveShareAndReset() throws Exception {
        DashActivity a = open(TestImages.photo(RuntimeEnvironment.getApplication(), "p.png"));
        // A fake com.whatsapp package makes the save dialog show its WhatsApp button, while the
        // Facebook button, whose app isn't installed, stays hidden.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(whatsapp);
        Bitmap original = picture(a);
        ViewGroup canvas = addByEmoji(a, Color.YELLOW);
        openFilters(a);
        filter(a, 3);
        // Filter 3 uses lookup2. The table's pixel at (63, 0) is the colour expected at (10, 50)
        // of the filtered picture, and it must differ from red so the check proves a change.
        int lut = BitmapFactory.decodeResource(a.getResources(), R.drawable.lookup2).getPixel(63, 0);
        assertEquals(lut, picture(a).getPixel(10, 50));
        assertNotEquals(Color.RED, lut);
        a.findViewById(R.id.img_save).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ImageView shown = d.findViewById(R.id.crop_photo);
        waitFor(() -> shown.getDrawable() != null);
        // The app folder is expected to hold only this save.
        File saved = AppUtils.getAppFolder().listFiles()[0];
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        View frame = a.findViewById(R.id.layout_main_frame);
        // The saved PNG has the frame's size and holds both the yellow sticker at its centre and
        // the filtered picture at x 40.
        assertEquals(frame.getWidth() + "x" + frame.getHeight(), png.getWidth() + "x" + png.getHeight());
        assertEquals(Color.YELLOW, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(lut, png.getPixel(40, png.getHeight() / 2));
        assertEquals(View.VISIBLE, d.findViewById(R.id.share_whatup).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.share_facebook).getVisibility());
        // The WhatsApp button sends ACTION_SEND to that package with the saved file as the stream;
        // the other-apps button wraps a send intent in a chooser.
        d.findViewById(R.id.share_whatup).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(saved.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        d.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Filter 0 restores the original bitmap object itself.
        filter(a, 0);
        assertSame(original, picture(a));
        filter(a, 5);
        // After another filter, reset brings back the original bitmap and removes every sticker.
        a.findViewById(R.id.img_emojiremove).performClick();
        assertSame(original, picture(a));
        assertEquals(0, canvas.getChildCount());
    }

    /** Back closes the filter list, then asks to save: Discard closes, Save saves and closes; without a picture the editor closes. */
    @Test
    public void backClosesListThenAsksToSave() throws Exception {
        File photo = TestImages.photo(RuntimeEnvironment.getApplication(), "p.png");
        DashActivity a = open(photo);
        openFilters(a);
        filter(a, 3);
        // The first back only hides the filter list and opens no dialog; the second back opens the
        // save prompt.
        a.onBackPressed();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.effects_hor).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.onBackPressed();
        // The negative button closes the editor without saving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        DashActivity b = open(photo);
        b.findViewById(R.id.img_lock).performClick();
        // The picture is moved before back. The positive button then writes one file, and the
        // editor closes.
        drag(b.findViewById(R.id.layout_main_frame), 1, 1, 9, 9);
        b.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(b::isFinishing);
        // Exactly one file is in the app folder, so the first editor's negative button saved
        // nothing.
        assertEquals(1, AppUtils.getAppFolder().listFiles().length);
        // Started with no image_uri extra, the editor finishes straight away.
        assertTrue(Robolectric.buildActivity(DashActivity.class).setup().get().isFinishing());
    }
}

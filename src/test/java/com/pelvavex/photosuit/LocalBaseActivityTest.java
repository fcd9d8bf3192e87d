/*
 * Checks behaviour shared by the app's screens. DashActivity and StickerActivity must show a
 * progress-bar dialog right after create() and hide it once started and loaded. My Works and the
 * text screen must open without finishing. The text screen must request AppConstants.PERMISSIONS
 * and drop taps until they are granted. A content: URI returned by the photo picker must be
 * resolved to a file path by querying a ContentProvider registered under the MediaStore authority.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** LocalBaseActivity and the shared utilities: screens open with their spinner, the storage permission, FileUtils. */
@RunWith(RobolectricTestRunner.class)
public class LocalBaseActivityTest {

    @After
    public void tearDown() {
        // ImageLoader.getInstance() is a process-wide singleton, so destroying it after each test
        // keeps one test's loader state from leaking into the next.
        ImageLoader.getInstance().destroy();
    }

    /**
     * The spinner must be the latest dialog straight after create(), while it is showing, with a
     * ProgressBar as the first child of its content view. The controller is then taken through
     * start, resume and visible. The main looper is idled until the dialog closes, within the
     * 10-second limit of StatusAndAdsTest.waitFor.
     */
    private static void spinnerShowsWhileLoading(ActivityController<? extends Activity> screen) throws Exception {
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertTrue(((ViewGroup) spinner.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        screen.start().resume().visible();
        StatusAndAdsTest.waitFor(() -> !spinner.isShowing());
    }

    /** Every screen opens; the editor and the emoji screen show the spinner while they load and hide it after. */
    @Test
    public void screensOpenWithSpinnerWhileLoading() throws Exception {
        // The editor reads a file path from "image_uri", so a real PNG is written to the cache dir
        // first.
        Intent intent = new Intent().putExtra("image_uri",
                TestImages.photo(RuntimeEnvironment.getApplication(), "p.png").getAbsolutePath());
        // Only create() runs here, so the spinner can be checked before the helper runs the rest
        // of the lifecycle.
        ActivityController<DashActivity> dash = Robolectric.buildActivity(DashActivity.class, intent).create();
        spinnerShowsWhileLoading(dash);
        // Once the spinner is gone, the main background must hold a drawable, which shows the
        // photo was loaded.
        assertNotNull(((ImageView) dash.get().findViewById(R.id.img_main_background)).getDrawable());
        spinnerShowsWhileLoading(Robolectric.buildActivity(StickerActivity.class).create());
        // My Works and the text screen go through the full setup() and must not finish themselves.
        assertFalse(Robolectric.buildActivity(MyWorksActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(TextActivity.class).setup().get().isFinishing());
    }

    /** Storage permission denied: a tap asks for it and is dropped; granted: the tap does its work. */
    @Test
    public void textScreenAsksForStoragePermission() {
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(text);
        // Permissions are not granted yet, so neither tap may act. The input tap must not open its
        // alert dialog and OK must not finish the screen. The shadow records the permission
        // request instead.
        text.findViewById(R.id.inputKet).performClick();
        text.findViewById(R.id.btn_ok).performClick();
        assertArrayEquals(AppConstants.PERMISSIONS, shadow.getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(text.isFinishing());
        // Granting through the application shadow lets the permission check pass on the next tap,
        // so OK now sets RESULT_OK and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.PERMISSIONS);
        text.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(text.isFinishing());
    }

    /** FileUtils.getPath: a picked content: (MediaStore) URI opens the editor on its file path. */
    @Test
    public void pickedContentUriGivesFilePath() {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        // The URI's last segment is 7, so the provider answers "/sdcard/DCIM/7.jpg". That path
        // must reach the editor unchanged.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("/sdcard/DCIM/7.jpg", shadow.getNextStartedActivity().getStringExtra("image_uri"));
    }

    /** A MediaStore stand-in that knows one picture. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection, arguments and sort order. It returns a single row whose
         * DATA column is built from the URI's last path segment: for example, .../media/7 gives
         * "/sdcard/DCIM/7.jpg".
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        /**
         * The other operations change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}

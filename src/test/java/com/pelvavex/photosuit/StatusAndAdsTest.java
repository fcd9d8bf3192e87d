/*
 * Tests how screens react to the status JSON served by a local StatusServer on StatusServer.PORT.
 * Status code 3 makes editor and My Works taps toast AppConstants.UNAVAILABLE_MESSAGE instead of
 * acting. Status 1 with disabled_ad 1 removes the banner. A forced update shows a dialog that
 * can't be dismissed, whose button opens the served URL. It also checks that StickerActivity shows
 * an interstitial once every LocalBaseActivity.AD_INTERVAL page turns. Ads are detected as
 * BannerAd views, either in the ad layout or as the content of shown dialogs.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.adservice.BannerAd;
import com.android.adservice.InterstitialAd;
import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import statusserver.StatusServer;

/** The app's status from its server (service gate, ads off, update dialog) and the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusAndAdsTest {

    /**
     * Stays null in tests that run with no status server; tearDown stops it only when it is set.
     */
    private StatusServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        ImageLoader.getInstance().destroy();
    }

    /**
     * Polls every 10 ms and idles the main looper between checks, so posted work and callbacks get
     * to run. It fails the test if the condition is still false after 10 seconds. Other test
     * classes reuse it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Each call writes p.png again and fully sets up a new editor on it.
     */
    private DashActivity dash() throws Exception {
        Intent intent = new Intent().putExtra("image_uri",
                TestImages.photo(RuntimeEnvironment.getApplication(), "p.png").getAbsolutePath());
        return Robolectric.buildActivity(DashActivity.class, intent).setup().get();
    }

    /**
     * Counts as a banner only when the ad layout has exactly one child, that child is a BannerAd,
     * and the layout is shown. A hidden layout and an emptied one both give false.
     */
    private static boolean hasBanner(Activity activity) {
        ViewGroup ads = activity.findViewById(R.id.adLayout);
        return ads.getChildCount() == 1 && ads.getChildAt(0) instanceof BannerAd && ads.isShown();
    }

    /**
     * Counts every dialog shown so far whose content's first child is a BannerAd. That is the
     * number of interstitials displayed.
     */
    private static long adsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> ((ViewGroup) d.findViewById(android.R.id.content))
                .getChildAt(0) instanceof BannerAd).count();
    }

    /** Status 3: each editor control and My Works' taps show the unavailable message instead of acting. */
    @Test
    public void serviceOffStatusStopsEditorAndMyWorks() throws Exception {
        // The server runs before the editor starts, and the test then waits for isServiceAvailable
        // to turn false.
        server = new StatusServer(StatusServer.PORT, "{\"statuscode\":3}");
        DashActivity dash = dash();
        waitFor(() -> !dash.isServiceAvailable());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The toast history is cleared before each tap, so each assertion sees only that control's
        // message.
        for (int id : new int[]{R.id.img_crop, R.id.img_add_photo, R.id.img_emoji, R.id.img_textplus,
                R.id.img_effect, R.id.img_emojiremove, R.id.img_save, R.id.img_lock}) {
            ShadowToast.reset();
            dash.findViewById(id).performClick();
            assertEquals(AppConstants.UNAVAILABLE_MESSAGE, ShadowToast.getTextOfLatestToast());
        }
        // None of the taps may have started an activity. Afterwards the editor must report locked
        // and the effects strip must stay hidden.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertTrue(dash.locked);
        assertFalse(dash.findViewById(R.id.effects_hor).isShown());
        // A My Works screen opened afterwards must also refuse: tapping its first cell only toasts
        // and starts nothing.
        MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        ShadowToast.reset();
        works.findViewById(R.id.image01).performClick();
        assertEquals(AppConstants.UNAVAILABLE_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(works).getNextStartedActivity());
    }

    /** With no server the editor works and its banner shows; status 1 with disabled_ad 1 takes the banner away for good. */
    @Test
    public void bannerShowsUntilStatusDisablesAds() throws Exception {
        // No server is running yet, so the editor works normally and the help tap leaves the
        // banner in place.
        DashActivity dash = dash();
        dash.findViewById(R.id.img_help_screen).performClick();
        assertTrue(hasBanner(dash));
        // The server starts only after the banner is already up. The banner must then disappear
        // once the text screen has been opened with the server running.
        server = new StatusServer(StatusServer.PORT, "{\"statuscode\":1,\"disabled_ad\":1}");
        dash.findViewById(R.id.img_textplus).performClick();
        // Running the looper for InterstitialAd.SHOW_MILLIS gives any interstitial its full
        // display time before the text screen is started.
        ShadowLooper.idleMainLooper(InterstitialAd.SHOW_MILLIS, TimeUnit.MILLISECONDS);
        Intent text = shadowOf(dash).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        Robolectric.buildActivity(TextActivity.class, text).setup();
        waitFor(() -> !hasBanner(dash));
        // A cancelled return to the editor must not bring the banner back, and a brand-new editor
        // opens without one, so the disabled state persists.
        shadowOf(dash).receiveResult(text, Activity.RESULT_CANCELED, null);
        assertFalse(hasBanner(dash));
        assertFalse(hasBanner(dash()));
    }

    /** A newer current_version_code with update_app 2: the update dialog can't be dismissed and Update opens the URL. */
    @Test
    public void forcedUpdateDialogStays() throws Exception {
        // The update fields are nested under meta_values, while statuscode 1 keeps the service
        // available.
        server = new StatusServer(StatusServer.PORT, "{\"statuscode\":1,\"meta_values\":{\"update_app\":2,"
                + "\"update_url\":\"https://example.org/app\",\"current_version_code\":2}}");
        DashActivity dash = dash();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // Back is tried first and must not close the dialog. The positive button must start
        // ACTION_VIEW on the served update_url while the dialog keeps showing.
        dialog.onBackPressed();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/app", view.getDataString());
        assertTrue(dialog.isShowing());
    }

    /** afterPageChanged shows the interstitial every AD_INTERVAL counted actions. */
    @Test
    public void interstitialEveryIntervalOfActions() throws Exception {
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // This is the loading dialog StickerActivity showed during setup.
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Integer division i / AD_INTERVAL gives the number of interstitials expected after tap i.
        // For example, with an interval of 3, taps 1 to 6 expect 0, 0, 1, 1, 1, 2.
        for (int i = 1; i <= 2 * LocalBaseActivity.AD_INTERVAL; i++) {
            // Each tap waits until the loading dialog is hidden.
            waitFor(() -> !spinner.isShowing());
            sticker.findViewById(R.id.frm_next).performClick();
            assertEquals(i / LocalBaseActivity.AD_INTERVAL, adsShown());
            // Lets any interstitial just shown run its SHOW_MILLIS before the next tap.
            ShadowLooper.idleMainLooper(InterstitialAd.SHOW_MILLIS, TimeUnit.MILLISECONDS);
        }
    }
}

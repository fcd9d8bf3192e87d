/*
 * Shows a paged grid of emoji sticker images taken from four asset folders and opens the tapped
 * one in the sticker editor. Activity start, category taps and next/previous taps all lead to
 * resetCategory or loadPage, which fill stickerNames from the folder listings (read in the
 * background by loadAssetLists) and then call showPage to bind up to twelve image slots for
 * pageIndex. The four category flags, pageIndex, itemCount, stickerNames and stickerFolder are
 * state shared by these methods, so a new category needs its names cleared and pageIndex reset
 * before it loads. Each slot fetches its image through the shared ImageLoader and shows its own
 * progress bar meanwhile, and clearImages blanks every slot before a page is bound.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.progressview.ProgressViewHelper;
import com.fashion.sticker.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.helpers.FrameCache;
import com.pelvavex.photosuit.frame.FrameUrlUtils;
import com.pelvavex.photosuit.analytics.ActivityTitleUtils;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Uses getActivityContext, onUserAction, afterPageChanged, onLeaveScreen and the ad loaders from
 * LocalBaseActivity, so it depends on that base class for analytics, ads and context.
 */
public class StickerActivity extends LocalBaseActivity {

    /**
     * Taken from the runtime class, so all Logger output here carries this activity's simple class
     * name as its tag.
     */
    private String logTag = this.getClass().getSimpleName();
    private FrameCache helper = new FrameCache();

    /**
     * Created by setLoading the first time loading starts and reused for every later load; it
     * stays null until then.
     */
    ProgressViewHelper progressView;
    /**
     * Must be set by initImageLoader before initViews runs, because initViews ends in
     * resetCategory, which leads to showPage and clearImages calling this loader.
     */
    ImageLoader imageLoader;

    /**
     * Fixed grid of slots; slot n shows the name at index pageIndex * pageSize + n - 1 and keeps
     * that name as its view tag for the click handler.
     */
    private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9, image10, image11, image12;
    /**
     * Bar n belongs to image slot n and is shown only while that slot's image is loading;
     * initViews hides them all at start.
     */
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar6, progressBar7, progressBar8, progressBar9, progressBar10, progressBar11, progressBar12;

    /**
     * Category icons are tinted by highlightCategory: the selected category gets the theme color
     * and the rest are white.
     */
    private ImageView symbolsIcon;
    private ImageView objectsIcon;
    private ImageView placesIcon;
    private ImageView natureIcon;
    /**
     * Tinted white by brightenNextIcon and brightenPreviousIcon, or with the darker #4D4D4D by the
     * dim methods.
     */
    private ImageView nextIcon;
    private ImageView previousIcon;

    /**
     * The frames, not the icons, receive clicks; the listeners tell them apart by comparing view
     * identity against these fields.
     */
    private FrameLayout symbolsFrame;
    private FrameLayout objectsFrame;
    private FrameLayout placesFrame;
    private FrameLayout natureFrame;
    private FrameLayout nextFrame;
    private FrameLayout previousFrame;

    /**
     * opens the tapped sticker in the editor activity
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The tag is the sticker file name set by showPage; clearImages resets it to null, so
            // tapping an empty slot on a short last page only logs.
            String photoKey = (String) view.getTag();
            if (photoKey != null) {
                openSticker(photoKey);
            } else {
                Logger.debug(logTag, "No photo");
            }
        }
    };
    /**
     * Every category tap goes through a select method with -2, so the chosen category reopens at
     * its first page even when it is already the selected one.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onUserAction();
            // Only the four category frames are matched; any other view reaching this listener
            // triggers onUserAction and nothing else.
            if (v == natureFrame) {
                selectNature(-2);
            } else if (v == objectsFrame) {
                selectObjects(-2);
            } else if (v == placesFrame) {
                selectPlaces(-2);
            } else if (v == symbolsFrame) {
                selectSymbols(-2);
            }
        }
    };
    /**
     * Moves through the pages of the current category and, at either end, crosses into the
     * neighbouring category instead of stopping.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // itemCount is 0 before a category's names are loaded or when its folder listed no
            // files; a tap then just asks loadPage to reset to page 0.
            if (itemCount != 0 ) {
                // Logs the count divided by page size rather than pageIndex, e.g. 30 stickers log
                // 2 on every page.
                Logger.debug(logTag, "page number:" + (itemCount / pageSize));

                if (view == nextFrame) {
                    // The last page index is (itemCount - 1) / pageSize. For example, 30 stickers
                    // give 29 / 12 = 2, so pages 0, 1 and 2 hold indexes 0-11, 12-23 and 24-29, and
                    // 12 stickers give page 0 alone. Next on that page moves on to the following
                    // category instead of stopping.
                    if (pageIndex == ((itemCount - 1) / pageSize)) {
                        // Whitened before the switch; resetCategory, reached through nextCategory,
                        // whitens both icons again anyway.
                        brightenNextIcon();
                        nextCategory();
                        onUserAction();
                        afterPageChanged();
                    } else {
                        // Moving forward from a page that is not the last always leaves a page
                        // behind, so both icons are set selectable.
                        brightenPreviousIcon();
                        brightenNextIcon();
                        // loadPage(1) increments pageIndex first; stickerNames already holds the
                        // whole category, so the next page is served from memory without listing
                        // assets again.
                        loadPage(1);
                        onUserAction();
                        afterPageChanged();
                    }
                } else if (view == previousFrame) {
                    // On the first page, previous goes to the prior category, which
                    // previousCategory opens at its last page through navigation code -3.
                    if (pageIndex == 0) {
                        previousCategory();
                        onUserAction();
                        afterPageChanged();
                    } else {
                        brightenNextIcon();
                        brightenPreviousIcon();
                        // Steps back one page; pageIndex is above 0 here, so it never becomes
                        // negative.
                        loadPage(-1);
                        onUserAction();
                        afterPageChanged();
                    }
                }
            } else {
                Logger.debug(logTag, "total page is " + itemCount);
                // Code 0 sets pageIndex to 0 inside loadPage before it checks what is loaded.
                loadPage(0);
            }
        }
    };

    /**
     * Must match the twelve image slots, because showPage binds exactly twelve views per page; a
     * different value would skip names or read past the page.
     */
    private int pageSize = 12;
    /**
     * Zero-based page within the current category; loadPage changes it by +1, -1 or reset,
     * resetCategory sets it to 0, and showPage moves it to the last page for code -3.
     */
    private int pageIndex = 0;

    /**
     * Total names in the current category, taken from stickerNames.size() in loadPage; 0 means not
     * loaded yet or an empty folder.
     */
    private int itemCount = 0;
    /**
     * Holds the whole current category in listing order, not just one page; resetCategory clears
     * it and loadPage refills it in one step.
     */
    private ArrayList<String> stickerNames = new ArrayList<>();
    /**
     * Folder passed to FrameUrlUtils.getFrameUrl for both the grid images and the editor path;
     * loadPage overwrites it whenever it fills stickerNames for a category.
     */
    private String stickerFolder = "emoji/symbols";

    /**
     * After any select method exactly one flag is true; highlightCategory, loadPage and the
     * category methods test them in the order places, objects, symbols, nature.
     */
    private boolean placesSelected = false;
    private boolean objectsSelected = false;
    private boolean symbolsSelected = false;
    private boolean natureSelected = false;

    /**
     * Empty until loadAssetLists fills all four at once; assetsListed tells an empty folder from
     * one not listed yet.
     */
    private String[] symbolFiles = new String[0];
    private String[] placesFiles = new String[0];
    private String[] objectsFiles = new String[0];
    private String[] natureFiles = new String[0];
    /**
     * Set on the main thread in onPostExecute after the background listing, even if listing threw,
     * so loadPage then uses whatever arrays are present instead of listing again.
     */
    private boolean assetsListed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, since every findViewById there needs this layout inflated.
        setContentView(R.layout.activity_sticker);

        ActivityTitleUtils.trackScreen(getActivityContext(), "Sticker");
        // Runs before initViews because the first page is loaded from inside initViews.
        initImageLoader();

        initViews();

        if (AppUtils.isAdEnabled(getActivityContext())) {
            // The banner goes into the adLayout view of this activity's layout.
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }
    }

    /**
     * imageLoader stays null if ImageLoader.getInstance() throws; the error is only logged.
     */
    private void initImageLoader() {

        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void initViews() {

        // Icons are kept only for tinting; their frames carry the click listeners.
        natureIcon = (ImageView) findViewById(R.id.img_nature_emoji);
        natureFrame = (FrameLayout) findViewById(R.id.frm_nature_emoji);
        natureFrame.setOnClickListener(navigationClickListener);

        objectsIcon = (ImageView) findViewById(R.id.img_objects_emoji);
        objectsFrame = (FrameLayout) findViewById(R.id.frm_objects_emoji);
        objectsFrame.setOnClickListener(navigationClickListener);

        placesIcon = (ImageView) findViewById(R.id.img_places_emoji);
        placesFrame = (FrameLayout) findViewById(R.id.frm_places_emoji);
        placesFrame.setOnClickListener(navigationClickListener);

        symbolsIcon = (ImageView) findViewById(R.id.img_symbols_emoji);
        symbolsFrame = (FrameLayout) findViewById(R.id.frm_symbols_emoji);
        symbolsFrame.setOnClickListener(navigationClickListener);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        // Next and previous share pageClickListener, which compares the clicked view with
        // nextFrame and previousFrame.
        nextFrame.setOnClickListener(pageClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageClickListener);

        // All twelve slots share imageClickListener, which reads the sticker name from the clicked
        // view's tag.
        image1 = (ImageView) findViewById(R.id.image01);
        image1.setOnClickListener(imageClickListener);

        image2 = (ImageView) findViewById(R.id.image02);
        image2.setOnClickListener(imageClickListener);

        image3 = (ImageView) findViewById(R.id.image03);
        image3.setOnClickListener(imageClickListener);

        image4 = (ImageView) findViewById(R.id.image04);
        image4.setOnClickListener(imageClickListener);

        image5 = (ImageView) findViewById(R.id.image05);
        image5.setOnClickListener(imageClickListener);

        image6 = (ImageView) findViewById(R.id.image06);
        image6.setOnClickListener(imageClickListener);

        image7 = (ImageView) findViewById(R.id.image07);
        image7.setOnClickListener(imageClickListener);

        image8 = (ImageView) findViewById(R.id.image08);
        image8.setOnClickListener(imageClickListener);

        image9 = (ImageView) findViewById(R.id.image09);
        image9.setOnClickListener(imageClickListener);

        image10 = (ImageView) findViewById(R.id.image10);
        image10.setOnClickListener(imageClickListener);

        image11 = (ImageView) findViewById(R.id.image11);
        image11.setOnClickListener(imageClickListener);

        image12 = (ImageView) findViewById(R.id.image12);
        image12.setOnClickListener(imageClickListener);

        // Each bar starts hidden and is shown only by its slot's onLoadingStarted callback.
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar1.setVisibility(View.GONE);

        progressBar2 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);

        progressBar3 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);

        progressBar4 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);

        progressBar5 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);

        progressBar6 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);

        progressBar7 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar7.setVisibility(View.GONE);

        progressBar8 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar8.setVisibility(View.GONE);

        progressBar9 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar9.setVisibility(View.GONE);

        progressBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        progressBar10.setVisibility(View.GONE);

        progressBar11 = (ProgressBar) findViewById(R.id.progressBar11);
        progressBar11.setVisibility(View.GONE);

        progressBar12 = (ProgressBar) findViewById(R.id.progressBar12);
        progressBar12.setVisibility(View.GONE);

        // Called after every icon and bar is found, because applyThemeColors uses them all.
        applyThemeColors();

        // The screen opens on places; resetCategory(-2) then highlights it and loads its first
        // page, which starts the background asset listing on this first entry because no folder
        // has been listed yet.
        placesSelected = true;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = false;

        resetCategory(-2);
    }

    /**
     * update the progress bar colors and icon colors to match with the theme
     */
    public void applyThemeColors() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the catch
        // logs it, and the bars after the failing step keep their default color.
        try {
            // MULTIPLY with white keeps the icon's own colors, so this tint marks the arrows as
            // selectable without changing them.
            int symbolColor = Color.parseColor("#FFFFFF");
            nextIcon.setColorFilter(symbolColor, PorterDuff.Mode.MULTIPLY);
            previousIcon.setColorFilter(symbolColor, PorterDuff.Mode.MULTIPLY);

            // Read from the APP_COLOR_THEME preference each time, with #00695C when the preference
            // is unset.
            int progressColor = Color.parseColor(AppUtils.getPrefString(getActivityContext(), "APP_COLOR_THEME", "#00695C"));
            progressBar1.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar2.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar3.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar4.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar5.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar6.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar7.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar8.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar9.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar10.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar11.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar12.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public void highlightCategory() {

        // All four icons are reset to white first so the previous selection loses its tint; with
        // no flag set, all four stay white.
        int symbolColor = Color.parseColor("#FFFFFF");
        symbolsIcon.setColorFilter(symbolColor, PorterDuff.Mode.MULTIPLY);
        objectsIcon.setColorFilter(symbolColor, PorterDuff.Mode.MULTIPLY);
        placesIcon.setColorFilter(symbolColor, PorterDuff.Mode.MULTIPLY);
        natureIcon.setColorFilter(symbolColor, PorterDuff.Mode.MULTIPLY);

        // No try block here, so a theme string Color.parseColor rejects throws to the caller of
        // resetCategory.
        int highlightColor = Color.parseColor(AppUtils.getPrefString(getActivityContext(), "APP_COLOR_THEME", "#00695C"));

        if (placesSelected) {
            placesIcon.setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        } else if (objectsSelected) {
            objectsIcon.setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        } else if (symbolsSelected) {
            symbolsIcon.setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        } else if (natureSelected) {
            natureIcon.setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Any exception is logged and this activity stays open, since finish is reached only after
     * startActivity returns.
     */
    private void openSticker(String stickerName) {

        // Open the sticker in the editor activity
        try {
            Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
            // The path combines the current stickerFolder with the tapped name, so it must be
            // called while the folder still matches the shown category.
            String path = FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerName);
            intent.putExtra("sticker_path", path);
            startActivity(intent);
            // Finishing removes the grid from the back stack, so returning from the editor does
            // not come back here.
            finish();

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * reset the next and prev icons when the first or last page is shown
     */
    private void updateNavigation() {
        // Only applies the white tint: next at the last page, previous at page 0. With itemCount
        // 0, (0 - 1) / 12 truncates to 0 in Java, so page 0 counts as the last page too.
        if (pageIndex == ((itemCount - 1) / pageSize)) {
            brightenNextIcon();
        }
        if (pageIndex == 0) {
            brightenPreviousIcon();
        }
    }

    private void dimNextIcon() {
        // Called only from nextCategory's fallback, reached when no category flag is set.
        int nonselectableColor = Color.parseColor("#4D4D4D");
        nextIcon.setColorFilter(nonselectableColor, PorterDuff.Mode.MULTIPLY);
    }

    private void brightenNextIcon() {
        int selectableColor = Color.parseColor("#FFFFFF");
        nextIcon.setColorFilter(selectableColor, PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousIcon() {
        // Called only from previousCategory's fallback, reached when no category flag is set.
        int nonselectableColor = Color.parseColor("#4D4D4D");
        previousIcon.setColorFilter(nonselectableColor, PorterDuff.Mode.MULTIPLY);
    }

    private void brightenPreviousIcon() {
        int selectableColor = Color.parseColor("#FFFFFF");
        previousIcon.setColorFilter(selectableColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Leaves only nature selected; navigation passes through to resetCategory, where -2 opens the
     * first page and -3 the last.
     */
    private void selectNature(int navigation) {
        placesSelected = false;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = true;
        resetCategory(navigation);
    }

    /**
     * Same as selectNature but for objects; the flags must change before resetCategory so
     * highlightCategory and loadPage see the new category.
     */
    private void selectObjects(int navigation) {
        placesSelected = false;
        objectsSelected = true;
        symbolsSelected = false;
        natureSelected = false;
        resetCategory(navigation);
    }

    private void selectPlaces(int navigation) {
        placesSelected = true;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = false;
        resetCategory(navigation);
    }

    /**
     * Symbols counterpart; loadPage will switch stickerFolder to the symbols folder when it
     * refills the names.
     */
    private void selectSymbols(int navigation) {
        placesSelected = false;
        objectsSelected = false;
        symbolsSelected = true;
        natureSelected = false;
        resetCategory(navigation);
    }

    // reset the page count of the selected category and load it
    private void resetCategory(int navigation) {
        // Resetting pageIndex and itemCount and clearing the names makes loadPage's in-memory
        // checks fail: with an empty list, end is 12 and itemCount is 0, so it refills from the
        // new category's files.
        pageIndex = 0;
        itemCount = 0;
        stickerNames.clear();
        // Both arrows become selectable every time a category opens; updateNavigation in showPage
        // only whitens them again.
        brightenPreviousIcon();
        brightenNextIcon();
        // Must run after the select method changed the flags, or the old category would stay
        // highlighted.
        highlightCategory();
        loadPage(navigation);
    }

    // next category button is clicked
    public void nextCategory() {
        // Cycles places, objects, symbols, nature and back to places, each with -2 so the new
        // category starts on page 0; each log line names the category being left.
        if (placesSelected) {
            Logger.debug(logTag, "places_emojis_loaded:");
            selectObjects(-2);
        } else if (objectsSelected) {
            Logger.debug(logTag, "objects_emojis_loaded:");
            selectSymbols(-2);
        } else if (symbolsSelected) {
            Logger.debug(logTag, "symbols_emojis_loaded:");
            selectNature(-2);
        } else if (natureSelected) {
            Logger.debug(logTag, "nature_emojis_loaded:");
            selectPlaces(-2);
        } else {
            // Reached only when no flag is set, which the select methods never leave; then only
            // the next arrow is dimmed.
            dimNextIcon();
        }
    }

    // previous category button is clicked
    public void previousCategory() {
        // Walks the cycle backwards (places to nature, nature to symbols, symbols to objects,
        // objects to places) with -3, so each category opens on its last page.
        if (placesSelected) {
            Logger.debug(logTag, "places_emojis_loaded:");
            selectNature(-3);
        } else if (objectsSelected) {
            Logger.debug(logTag, "objects_emojis_loaded:");
            selectPlaces(-3);
        } else if (symbolsSelected) {
            Logger.debug(logTag, "symbols_emojis_loaded:");
            selectObjects(-3);
        } else if (natureSelected) {
            Logger.debug(logTag, "nature_emojis_loaded:");
            selectSymbols(-3);
        } else {
            dimPreviousIcon();
        }
    }


    /**
     * load given page
     *
     * @param navigation reset = 0, previous = -1, next = 1, next category = -2, previous category = -3
     */
    public void loadPage(final int navigation) {

        try {
            //remove images:
            clearImages();
            // Codes -2 and -3 leave pageIndex alone: resetCategory has already set it to 0, and
            // showPage moves it to the last page for -3.
            if (navigation == 1) {
                pageIndex++;
            } else if (navigation == -1) {
                pageIndex--;
            } else if (navigation == 0) {
                pageIndex = 0;//reset
            }

            // end is the index just past this page; pageIndex 1 gives 24, so names 12 to 23 must
            // be in memory to show it.
            int end = (pageIndex * pageSize) + pageSize;
            // The first check covers a full page already held. The second covers a short last
            // page: with 30 names and pageIndex 2, end is 36, above 30, but itemCount 30 equals
            // the list size, so the page is still shown from memory.
            if (stickerNames.size() >= end) {
                //Stickers are available, no need to load them again:
                showPage(navigation);
                return;
            } else if (itemCount != 0 && itemCount == stickerNames.size()) {
                //Stickers are available, no need to load them again:
                showPage(navigation);
                return;
            } else {
                // The folder is chosen from the flags in the same order as highlightCategory, and
                // the whole listing for that category is appended.
                if (placesSelected) {
                    stickerFolder = "emoji/places/";
                    // A zero-length array before the listing means the folder has not been listed
                    // yet. Listing is then done in the background and this method is re-entered
                    // with the same navigation code, so nothing is shown on this pass.
                    if (assetsListed || placesFiles == null || placesFiles.length != 0) {
                        // The full listing is appended, not one page, so later pages of this
                        // category come from memory; after listing, an empty array adds nothing.
                        Collections.addAll(stickerNames, placesFiles);
                    } else {
                        // Returning here keeps itemCount at 0; onPostExecute calls loadPage again
                        // with the same code once the arrays are filled.
                        loadAssetLists(navigation);
                        return;
                    }
                } else if (objectsSelected) {
                    stickerFolder = "emoji/objects/";
                    if (assetsListed || objectsFiles == null || objectsFiles.length != 0) {
                        Collections.addAll(stickerNames, objectsFiles);
                    } else {
                        loadAssetLists(navigation);
                        return;
                    }
                } else if (symbolsSelected) {
                    stickerFolder = "emoji/symbols/";
                    if (assetsListed || symbolFiles == null || symbolFiles.length != 0) {
                        Collections.addAll(stickerNames, symbolFiles);
                    } else {
                        loadAssetLists(navigation);
                        return;
                    }
                } else if (natureSelected) {
                    stickerFolder = "emoji/nature/";
                    if (assetsListed || natureFiles == null || natureFiles.length != 0) {
                        Collections.addAll(stickerNames, natureFiles);
                    } else {
                        loadAssetLists(navigation);
                        return;
                    }
                }

                // An empty folder leaves itemCount at 0 and nothing is shown, so the cleared slots
                // stay blank.
                itemCount = stickerNames.size();
                if (itemCount != 0) {
                    if (itemCount == stickerNames.size()) {
                        showPage(navigation);
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while loading leaves the slots cleared by clearImages and is only
            // logged.
            Logger.logException(ex);
        }
    }

    // list the emoji assets in the background, then load the page
    private void loadAssetLists(final int navigation) {

        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so
        // the arrays are written off the main thread and read only after onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading view is shown while the folders are listed.
                setLoading(true);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // All four folders are listed in one pass whatever the current category. If
                    // one list call throws, the arrays assigned before it keep their new values
                    // and the later ones stay empty.
                    symbolFiles = getAssets().list("emoji/symbols");
                    placesFiles = getAssets().list("emoji/places");
                    objectsFiles = getAssets().list("emoji/objects");
                    natureFiles = getAssets().list("emoji/nature");

                } catch (IOException e) {
                    Logger.logException(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                super.onPostExecute(result);
                setLoading(false);
                // Set before re-entering loadPage so an empty or failed folder takes the append
                // path; otherwise a folder with no files would send loadPage back here without
                // end.
                assetsListed = true;
                // Passing the same code keeps a -3 entry landing on the last page once the names
                // are in.
                loadPage(navigation);
            }
        }.execute();
    }

    // shows or hides the loading view
    private void setLoading(boolean loading) {
        // Each branch has its own try, and all failures are only logged, so a loading-view error
        // never stops the listing or the page load.
        try {
            if (loading) {
                try {
                    if (progressView == null) {
                        progressView = new ProgressViewHelper(getActivityContext());
                    }
                    // The theme color is re-read on each show, so a changed preference applies the
                    // next time loading starts.
                    int progressColor = Color.parseColor(AppUtils.getPrefString(getActivityContext(), "APP_COLOR_THEME", "#00695C"));
                    progressView.setColor(progressColor);
                    progressView.run();
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            } else {
                try {
                    if (progressView != null) {
                        // Does nothing when no loading view was ever created.
                        progressView.dismiss();
                    }
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }


    /**
     * showPage
     *
     * @param navigation 1 going next, -1 going prev, -2 going next category, -3 going prev category.
     */
    private void showPage(final int navigation) {

        if (stickerNames.size() > 0) {

            // Entering a category backwards starts on its last page. itemCount must already hold
            // the category's total here; loadPage sets it before calling this. For example, 30
            // stickers give pageIndex = 29 / 12 = 2.
            if (navigation == -3) {//going prev category
                pageIndex = ((itemCount - 1) / pageSize);
                Logger.debug(logTag, "page number:" + pageIndex);
            }

            // First list index on this page: pageIndex 2 gives 24, so the slots map to indexes 24
            // to 35, and only those below the list size are bound.
            final int start = (pageIndex * pageSize);

            // Runs after pageIndex is final, so the -3 jump to the last page is taken into
            // account.
            updateNavigation();

            //image 1:
            if (stickerNames.size() > start) {
                // The tag is set before the image loads, so the slot can be tapped while its
                // picture is still loading.
                image1.setTag(stickerNames.get(start));

                // The listener only toggles progress bar 1; every slot below repeats this pattern
                // with its own index offset and its own bar.
                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start)), image1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar1Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar1Visible(false);
                        // This handler reissues imageLoader.displayImage for the same slot without a
                        // listener, so it runs at most once per load. start is captured when the
                        // page is shown, but the name is read from stickerNames when this callback
                        // runs, not when the load was issued.
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start)), image1);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar1Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar1Visible(false);
                    }
                });
            }

            //image 2:
            if (stickerNames.size() > start + 1) {
                // Slot 2 shows index start + 1; this slot and each later one is skipped when the
                // list ends before its index.
                image2.setTag(stickerNames.get(start + 1));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 1)), image2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar2Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar2Visible(false);
                        // Same single unlistened retry as slot 1, reading the name at start + 1
                        // when the failure arrives.
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 1)), image2);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar2Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar2Visible(false);
                    }
                });
            }

            //image 3:
            if (stickerNames.size() > start + 2) {
                // Slot 3 shows index start + 2, e.g. 26 on page 2 of a 30-name category.
                image3.setTag(stickerNames.get(start + 2));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 2)), image3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar3Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar3Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 2)), image3);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar3Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar3Visible(false);
                    }
                });
            }

            //image 4:
            if (stickerNames.size() > start + 3) {
                // Slot 4 shows index start + 3; on a page with three or fewer names it stays as
                // clearImages left it.
                image4.setTag(stickerNames.get(start + 3));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 3)), image4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar4Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar4Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 3)), image4);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar4Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar4Visible(false);
                    }
                });
            }

            //image 5:
            if (stickerNames.size() > start + 4) {
                // Slot 5 shows index start + 4.
                image5.setTag(stickerNames.get(start + 4));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 4)), image5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar5Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar5Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 4)), image5);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar5Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar5Visible(false);
                    }
                });
            }

            //image 6:
            if (stickerNames.size() > start + 5) {
                // Slot 6 shows index start + 5; with 30 names this is the last slot filled on page
                // 2, index 29.
                image6.setTag(stickerNames.get(start + 5));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 5)), image6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar6Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar6Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 5)), image6);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar6Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar6Visible(false);
                    }
                });
            }

            //image 7:
            if (stickerNames.size() > start + 6) {
                // Slot 7 shows index start + 6; it is skipped on page 2 of a 30-name category,
                // since 30 is not above 30.
                image7.setTag(stickerNames.get(start + 6));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 6)), image7, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar7Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar7Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 6)), image7);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar7Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar7Visible(false);
                    }
                });
            }

            //image 8:
            if (stickerNames.size() > start + 7) {
                // Slot 8 shows index start + 7.
                image8.setTag(stickerNames.get(start + 7));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 7)), image8, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar8Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar8Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 7)), image8);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar8Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar8Visible(false);
                    }
                });
            }

            //image 9:
            if (stickerNames.size() > start + 8) {
                // Slot 9 shows index start + 8.
                image9.setTag(stickerNames.get(start + 8));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 8)), image9, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar9Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar9Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 8)), image9);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar9Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar9Visible(false);
                    }
                });
            }

            //image 10:
            if (stickerNames.size() > start + 9) {
                // Slot 10 shows index start + 9.
                image10.setTag(stickerNames.get(start + 9));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 9)), image10, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar10Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar10Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 9)), image10);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar10Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar10Visible(false);
                    }
                });
            }

            //image 11:
            if (stickerNames.size() > start + 10) {
                // Slot 11 shows index start + 10.
                image11.setTag(stickerNames.get(start + 10));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 10)), image11, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar11Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar11Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 10)), image11);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar11Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar11Visible(false);
                    }
                });
            }

            //image 12:
            if (stickerNames.size() > start + 11) {
                // Slot 12 shows index start + 11, the last index of the page; it is bound only
                // when the page is full.
                image12.setTag(stickerNames.get(start + 11));

                imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 11)), image12, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar12Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar12Visible(false);
                        imageLoader.displayImage(FrameUrlUtils.getFrameUrl(getActivityContext(), stickerFolder, stickerNames.get(start + 11)), image12);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar12Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar12Visible(false);
                    }
                });
            }
        }
    }

    // release images on destroy
    @Override
    public void onDestroy() {
        // The base class's leave handling runs first; clearImages then cancels pending loads and
        // clears tags before releaseImages drops the drawables, and super.onDestroy comes last.
        onLeaveScreen(true);
        clearImages();
        releaseImages();
        super.onDestroy();
    }

    // release the images when the activity is destroyed
    public void releaseImages() {
        // Three passes, each in its own try, so an exception in one pass does not skip the others.
        try {
            image1.setImageBitmap(null);
            image2.setImageBitmap(null);
            image3.setImageBitmap(null);
            image4.setImageBitmap(null);
            image5.setImageBitmap(null);
            image6.setImageBitmap(null);
            image7.setImageBitmap(null);
            image8.setImageBitmap(null);
            image9.setImageBitmap(null);
            image10.setImageBitmap(null);
            image11.setImageBitmap(null);
            image12.setImageBitmap(null);
        } catch (Exception ex) {
            Logger.logException(ex);
        }


        try {
            image1.setImageResource(0);
            image2.setImageResource(0);
            image3.setImageResource(0);
            image4.setImageResource(0);
            image5.setImageResource(0);
            image6.setImageResource(0);
            image7.setImageResource(0);
            image8.setImageResource(0);
            image9.setImageResource(0);
            image10.setImageResource(0);
            image11.setImageResource(0);
            image12.setImageResource(0);
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        try {
            image1.setImageDrawable(null);
            image2.setImageDrawable(null);
            image3.setImageDrawable(null);
            image4.setImageDrawable(null);
            image5.setImageDrawable(null);
            image6.setImageDrawable(null);
            image7.setImageDrawable(null);
            image8.setImageDrawable(null);
            image9.setImageDrawable(null);
            image10.setImageDrawable(null);
            image11.setImageDrawable(null);
            image12.setImageDrawable(null);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    // clear the images, cancel their loading and hide the progress bars
    private void clearImages() {
        try {
            // Each slot is checked for null before use, so this runs without error even if a view
            // field was never assigned.
            if (image1 != null) {
                image1.invalidate();
                // The bitmap is dropped and the transparent drawable set, so the slot shows
                // nothing rather than the previous page's sticker.
                image1.setImageBitmap(null);
                image1.setImageResource(R.drawable.transperent_full);
                // A null tag makes imageClickListener log instead of opening a sticker from the
                // old page.
                image1.setTag(null);
                // Cancelling the pending display task keeps a late load from the previous page
                // from landing in this slot after it was reused.
                imageLoader.cancelDisplayTask(image1);

            }


            if (image2 != null) {
                image2.invalidate();
                image2.setImageBitmap(null);
                image2.setImageResource(R.drawable.transperent_full);
                image2.setTag(null);
                imageLoader.cancelDisplayTask(image2);

            }


            if (image3 != null) {
                image3.invalidate();
                image3.setImageBitmap(null);
                image3.setImageResource(R.drawable.transperent_full);
                image3.setTag(null);
                imageLoader.cancelDisplayTask(image3);

            }


            if (image4 != null) {
                image4.invalidate();
                image4.setImageBitmap(null);
                image4.setImageResource(R.drawable.transperent_full);
                image4.setTag(null);
                imageLoader.cancelDisplayTask(image4);

            }


            if (image5 != null) {
                image5.invalidate();
                image5.setImageBitmap(null);
                image5.setImageResource(R.drawable.transperent_full);
                image5.setTag(null);
                imageLoader.cancelDisplayTask(image5);

            }


            if (image6 != null) {
                image6.invalidate();
                image6.setImageBitmap(null);
                image6.setImageResource(R.drawable.transperent_full);
                image6.setTag(null);
                imageLoader.cancelDisplayTask(image6);

            }


            if (image7 != null) {
                image7.invalidate();
                image7.setImageBitmap(null);
                image7.setImageResource(R.drawable.transperent_full);
                image7.setTag(null);
                imageLoader.cancelDisplayTask(image7);

            }


            if (image8 != null) {
                image8.invalidate();
                image8.setImageBitmap(null);
                image8.setImageResource(R.drawable.transperent_full);
                image8.setTag(null);
                imageLoader.cancelDisplayTask(image8);

            }


            if (image9 != null) {
                image9.invalidate();
                image9.setImageBitmap(null);
                image9.setImageResource(R.drawable.transperent_full);
                image9.setTag(null);
                imageLoader.cancelDisplayTask(image9);

            }


            if (image10 != null) {
                image10.invalidate();
                image10.setImageBitmap(null);
                image10.setImageResource(R.drawable.transperent_full);
                image10.setTag(null);
                imageLoader.cancelDisplayTask(image10);

            }


            if (image11 != null) {
                image11.invalidate();
                image11.setImageBitmap(null);
                image11.setImageResource(R.drawable.transperent_full);
                image11.setTag(null);
                imageLoader.cancelDisplayTask(image11);

            }


            if (image12 != null) {
                image12.invalidate();
                image12.setImageBitmap(null);
                image12.setImageResource(R.drawable.transperent_full);
                image12.setTag(null);
                imageLoader.cancelDisplayTask(image12);
            }


            // Bars are hidden directly here instead of relying on a listener callback after the
            // cancel.
            if (progressBar1 != null) {
                setProgressBar1Visible(false);
            }

            if (progressBar2 != null) {
                setProgressBar2Visible(false);
            }

            if (progressBar3 != null) {
                setProgressBar3Visible(false);
            }

            if (progressBar4 != null) {
                setProgressBar4Visible(false);
            }

            if (progressBar5 != null) {
                setProgressBar5Visible(false);
            }

            if (progressBar6 != null) {
                setProgressBar6Visible(false);
            }

            if (progressBar7 != null) {
                setProgressBar7Visible(false);
            }

            if (progressBar8 != null) {
                setProgressBar8Visible(false);
            }

            if (progressBar9 != null) {
                setProgressBar9Visible(false);
            }

            if (progressBar10 != null) {
                setProgressBar10Visible(false);
            }

            if (progressBar11 != null) {
                setProgressBar11Visible(false);
            }

            if (progressBar12 != null) {
                setProgressBar12Visible(false);
            }

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    // shows or hides progress bar 1
    public void setProgressBar1Visible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar takes no layout space in the slot.
        if (visible) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
    }


    // shows or hides progress bar 2
    public void setProgressBar2Visible(boolean visible) {
        // Called by slot 2's listener callbacks and by clearImages.
        if (visible) {
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 3
    public void setProgressBar3Visible(boolean visible) {
        if (visible) {
            progressBar3.setVisibility(View.VISIBLE);
        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 4
    public void setProgressBar4Visible(boolean visible) {
        if (visible) {
            progressBar4.setVisibility(View.VISIBLE);
        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 5
    public void setProgressBar5Visible(boolean visible) {
        if (visible) {
            progressBar5.setVisibility(View.VISIBLE);
        } else {
            progressBar5.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 6
    public void setProgressBar6Visible(boolean visible) {
        if (visible) {
            progressBar6.setVisibility(View.VISIBLE);
        } else {
            progressBar6.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 7
    public void setProgressBar7Visible(boolean visible) {
        if (visible) {
            progressBar7.setVisibility(View.VISIBLE);
        } else {
            progressBar7.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 8
    public void setProgressBar8Visible(boolean visible) {
        if (visible) {
            progressBar8.setVisibility(View.VISIBLE);
        } else {
            progressBar8.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 9
    public void setProgressBar9Visible(boolean visible) {
        if (visible) {
            progressBar9.setVisibility(View.VISIBLE);
        } else {
            progressBar9.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 10
    public void setProgressBar10Visible(boolean visible) {
        if (visible) {
            progressBar10.setVisibility(View.VISIBLE);
        } else {
            progressBar10.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 11
    public void setProgressBar11Visible(boolean visible) {
        if (visible) {
            progressBar11.setVisibility(View.VISIBLE);
        } else {
            progressBar11.setVisibility(View.GONE);
        }
    }

    // shows or hides progress bar 12
    public void setProgressBar12Visible(boolean visible) {
        // Called by slot 12's listener callbacks and by clearImages, which needs it to reset the
        // last slot's bar between pages.
        if (visible) {
            progressBar12.setVisibility(View.VISIBLE);
        } else {
            progressBar12.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loading view on any result from a started activity; setLoading(false) does
        // nothing when no loading view was created.
        setLoading(false);
    }

}

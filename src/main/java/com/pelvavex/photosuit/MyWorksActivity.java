/*
 * Shows the user's saved frames in a grid of nine image slots, one page at a time, and opens a
 * tapped frame in ImageViewsActivity. loadFrames posts a task that refills frameData from
 * AppUtils.getSavedFrames and calls changePage, which moves pageIndex and then has loadPageImages
 * bind up to nine entries from pageIndex * pageSize to the slots through ImageLoader. frameData,
 * pageIndex, pageSize and totalImages are shared by the paging code, both click listeners and the
 * result handler, all on the main thread. A result for request code 555 reloads the list and steps
 * back a page if the current page now starts past the end.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.android.progressview.ProgressViewHelper;
import com.fashion.sticker.photo.editor.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.helpers.FrameCache;
import com.pelvavex.photosuit.frame.FrameUrlUtils;
import com.pelvavex.photosuit.analytics.ActivityTitleUtils;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.AppUtils;

import java.util.ArrayList;

public class MyWorksActivity extends LocalBaseActivity {

    /**
     * Tag for Logger.debug, taken from the runtime class so a subclass logs under its own name.
     */
    private String logTag = getClass().getSimpleName();

    private FrameCache frameCache = new FrameCache();

    private Handler handler = new Handler();
    /**
     * Saved frames in display order; slot k on page p shows index p * pageSize + k. It is cleared
     * and refilled on each loadFrames run but never replaced, so the listeners always read the
     * current contents.
     */
    private ArrayList<FrameData> frameData = new ArrayList<>();

    /**
     * Set by initImageLoader; used for every slot load and by resetImageViews to cancel pending
     * loads, so it must be assigned before the first posted load runs.
     */
    ImageLoader imageLoader;
    /**
     * Created on first use by toggleProgressDialog(true) and reused after that;
     * toggleProgressDialog(false) dismisses it only if it exists.
     */
    ProgressViewHelper progressDialog;


    /**
     * Shown by updateEmptyState when the list is empty, hidden otherwise.
     */
    private TextView noMediaText;
    /**
     * One-based page number, hidden until loadPageImages runs with a non-empty list.
     */
    private TextView pageText;

    private ImageView nextImage;
    private ImageView previousImage;

    private FrameLayout nextFrame;
    private FrameLayout previousFrame;

    /**
     * Slots per page; it must stay equal to the nine image views and progress bars, since
     * loadPageImages and frameClickListener hard-code offsets 0 to 8.
     */
    private int pageSize = 9;
    /**
     * Zero-based current page, changed only inside changePage, so every move also rebuilds the
     * grid.
     */
    private int pageIndex = 0;
    /**
     * Size of frameData as of the last non-empty loadPageImages call; it keeps its old value when
     * the list becomes empty, and navClickListener ignores taps while it is 0.
     */
    private int totalImages = 0;


    /**
     * Slots 01 to 09 show list offsets 0 to 8 within the page; each slot's tag holds its
     * FrameData, or null when the slot is empty.
     */
    private ImageView imageView01;
    private ImageView imageView02;
    private ImageView imageView03;
    private ImageView imageView04;
    private ImageView imageView05;

    private ImageView imageView06;
    private ImageView imageView07;
    private ImageView imageView08;
    private ImageView imageView09;
    /**
     * Each bar spins over the slot with the same number while its image loads; all start GONE and
     * change only through the matching setProgress..Visible method.
     */
    private ProgressBar progressBar07;
    private ProgressBar progressBar08;
    private ProgressBar progressBar09;
    private ProgressBar progressBar01;
    private ProgressBar progressBar02;
    private ProgressBar progressBar03;
    private ProgressBar progressBar04;
    private ProgressBar progressBar05;
    private ProgressBar progressBar06;

    /********
     * A method called when the activity is initialized
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews looks up its views in this layout, so it must be set first.
        setContentView(R.layout.activity_gallary);

        ActivityTitleUtils.trackScreen(getActivityContext(), "My Works");

        // initImageLoader() runs before bindViews() so imageLoader is set before the first page is loaded.
        initImageLoader();
        bindViews();

        // Ads load only when AppUtils reports them enabled; the banner goes into this layout's
        // adLayout view.
        if (AppUtils.isAdEnabled(getActivityContext())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }


    }

    /**
     * ImageLoader.getInstance returns the library's shared instance; a failure is only logged and
     * leaves imageLoader null.
     */
    private void initImageLoader() {

        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Binds every view, wires both click listeners, hides the progress bars and page label, tints
     * them, then requests the first load. loadFrames(-2) passes a code changePage does not match,
     * so pageIndex stays 0 and the first page is shown.
     */
    private void bindViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        // The empty-state label gets its background, text and color here and starts hidden;
        // updateEmptyState shows it when the list is empty.
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setTextColor(getResources().getColor(R.color.colorAccent));
        noMediaText.setVisibility(View.GONE);

        pageText = (TextView) findViewById(R.id.txt_page);
        pageText.setVisibility(View.INVISIBLE);

        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        // Both arrow frames share navClickListener, which tells them apart by comparing the
        // clicked view with nextFrame and previousFrame.
        nextFrame.setOnClickListener(navClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        imageView01 = (ImageView) findViewById(R.id.image01);
        // All nine slots share frameClickListener, which maps the clicked view back to its slot
        // offset.
        imageView01.setOnClickListener(frameClickListener);
        imageView02 = (ImageView) findViewById(R.id.image02);
        imageView02.setOnClickListener(frameClickListener);

        imageView03 = (ImageView) findViewById(R.id.image03);
        imageView03.setOnClickListener(frameClickListener);

        imageView04 = (ImageView) findViewById(R.id.image04);
        imageView04.setOnClickListener(frameClickListener);

        imageView05 = (ImageView) findViewById(R.id.image05);
        imageView05.setOnClickListener(frameClickListener);

        imageView06 = (ImageView) findViewById(R.id.image06);
        imageView06.setOnClickListener(frameClickListener);

        imageView07 = (ImageView) findViewById(R.id.image07);
        imageView07.setOnClickListener(frameClickListener);

        imageView08 = (ImageView) findViewById(R.id.image08);
        imageView08.setOnClickListener(frameClickListener);

        imageView09 = (ImageView) findViewById(R.id.image09);
        imageView09.setOnClickListener(frameClickListener);

        //progress bars
        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar01.setVisibility(View.GONE);
        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);
        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);
        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);
        progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);
        progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);
        progressBar07 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar07.setVisibility(View.GONE);
        progressBar08 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar08.setVisibility(View.GONE);
        progressBar09 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar09.setVisibility(View.GONE);

        // Runs only after every view above is bound, since it tints the arrows and progress bars
        // directly.
        applyThemeColors();

        loadFrames(-2);
    }

    /**
     * The arrows always get the fixed default color, while the progress bars follow the
     * APP_COLOR_THEME preference, falling back to the same default.
     */
    public void applyThemeColors() {

        try {

            String themeColor = "#00695C";
            int color = Color.parseColor(themeColor);
            nextImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            previousImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);

            // Color.parseColor throws IllegalArgumentException for a malformed stored value; the
            // catch logs it and the progress bars keep their layout tint.
            themeColor = AppUtils.getPrefString(getActivityContext(), "APP_COLOR_THEME", "#00695C");
            color = Color.parseColor(themeColor);
            progressBar01.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * page is a changePage code: 1 next, -1 previous, 0 first page, 2 keep the page unless it has
     * emptied; any other value, such as -2, leaves pageIndex as it is.
     */
    public void loadFrames(final int page) {
        // The handler is created with the activity on the main thread, so the reload runs there
        // after the current call returns. Called from bindViews(), it runs once onCreate has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first leaves the list empty whenever isServiceAvailable() returns
                // false.
                frameData.clear();
                if (isServiceAvailable()) {
                    frameData.addAll(AppUtils.getSavedFrames());
                    // changePage reads frameData, so it runs only after the list is refilled.
                    changePage(page);
                }
                // Runs even when isServiceAvailable() is false, so the empty state follows the
                // cleared list.
                updateEmptyState();
            }
        });
    }

    /**
     * Sets the empty-state label from frameData, and on an empty list also greys both arrows. The
     * visibility checks only skip setting a value that is already in place.
     */
    private void updateEmptyState() {
        if (frameData != null && frameData.isEmpty()) {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
            disablePreviousArrow();
            disableNextArrow();
        } else if (noMediaText.getVisibility() == View.VISIBLE) {
            noMediaText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the tapped slot's frame in the viewer. The tag is the FrameData bound by
     * loadPageImages; resetImageViews clears tags, so a tap on a slot past the end of the list
     * finds null and only logs.
     */
    View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean unavailable = false;
            if (!isServiceAvailable()) {
                unavailable = true;
                showUnavailableMessage(AppConstants.UNAVAILABLE_MESSAGE);
            }

            if (!unavailable) {
                FrameData frameCategory = (FrameData) v.getTag();
                if (frameCategory != null) {
                    // The list index is the page's first index plus the slot offset: on pageIndex
                    // 2, a tap on imageView05 gives 2 * 9 + 4 = 22. The pagePos default covers
                    // imageView01 and any other view.
                    int pagePos = pageIndex * pageSize;
                    int clickedIndex = pagePos;

                    if (v == imageView01) {
                        clickedIndex = pagePos;
                    } else if (v == imageView02) {
                        clickedIndex = pagePos + 1;
                    } else if (v == imageView03) {
                        clickedIndex = pagePos + 2;
                    } else if (v == imageView04) {
                        clickedIndex = pagePos + 3;
                    } else if (v == imageView05) {
                        clickedIndex = pagePos + 4;
                    } else if (v == imageView06) {
                        clickedIndex = pagePos + 5;
                    } else if (v == imageView07) {
                        clickedIndex = pagePos + 6;
                    } else if (v == imageView08) {
                        clickedIndex = pagePos + 7;
                    } else if (v == imageView09) {
                        clickedIndex = pagePos + 8;
                    }
                    openFrameViewer(frameCategory, clickedIndex);
                } else {
                    Logger.debug(logTag, "No photo");
                }
            }
        }
    };

    /**
     * Handles both arrows; every tap, whether or not the page moves, also calls onUserAction and
     * afterPageChanged. Nothing happens while totalImages is 0, which it stays until a non-empty
     * page has loaded.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (totalImages != 0) {


                if (v == nextFrame) {

                    Logger.debug(logTag, "page number:" + totalImages / pageSize);

                    // The last page index is totalImages / pageSize by integer division: with 20
                    // frames, 20 / 9 = 2, so page 2 (indices 18 and 19) is last and next only
                    // greys the arrow.
                    if (pageIndex == totalImages / pageSize) {
                        disableNextArrow();
                        onUserAction();
                        afterPageChanged();
                    } else {
                        // When the size is an exact multiple of pageSize the division counts one
                        // page beyond the data, so this check also stops at a page that ends at
                        // the list end: with 18 frames, page 1 ends at 18, equal to the size, so
                        // next stays put.
                        int end = (pageIndex + 1) * pageSize;
                        if (frameData.size() == end) {
                            disableNextArrow();
                            onUserAction();
                            afterPageChanged();
                        } else {
                            // Both arrows are tinted active before moving; loadPageImages then
                            // greys whichever end the new page reaches through
                            // updateNavigationArrows.
                            enableNextArrow();
                            enablePreviousArrow();
                            changePage(1);
                            onUserAction();
                            afterPageChanged();
                        }
                    }
                } else if (v == previousFrame) {
                    // On page 0 previous only greys the arrow, so pageIndex never goes below 0
                    // through this listener.
                    if (pageIndex == 0) {
                        disablePreviousArrow();
                        onUserAction();
                        afterPageChanged();
                    } else {
                        enableNextArrow();
                        enablePreviousArrow();
                        changePage(-1);
                        onUserAction();
                        afterPageChanged();
                    }
                }
            } else {
                Logger.debug(logTag, "total page is " + totalImages);
            }
        }
    };

    /**
     * The viewer gets the tapped index and the total as decimal strings, plus the tapped FrameData
     * as Gson JSON under FrameCategory. Request code 555 is what onActivityResult matches to
     * reload. Any exception while serializing or starting the activity is logged and the tap has
     * no further effect.
     */
    private void openFrameViewer(FrameData frameData, int clickedIndex) {
        try {
            Gson gson = new Gson();
            String frameCategory = gson.toJson(frameData);
            Logger.debug(logTag, "FrameCategory::" + frameCategory);
            Intent i = new Intent(this, ImageViewsActivity.class);
            i.putExtra("start", clickedIndex + "");
            i.putExtra("total", totalImages + "");
            i.putExtra("FrameCategory", frameCategory);
            startActivityForResult(i, 555);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any progress dialog is dismissed on every result, whatever the request code.
        toggleProgressDialog(false);
        if (requestCode == 555) {
            try {
                // Code 2 re-reads the saved list and keeps the current page unless its start index
                // is now past the end of the list.
                loadFrames(2);
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
    }


    /**
     * Greys next on the last page, using totalImages / pageSize, and previous on page 0. It never
     * re-enables either arrow; navClickListener does that before it changes page.
     */
    private void updateNavigationArrows() {
        if (pageIndex == totalImages / pageSize) {
            disableNextArrow();
        }
        if (pageIndex == 0) {
            disablePreviousArrow();
        }
    }

    /**
     * Disabling is only a multiply tint with a fixed grey; taps still reach navClickListener,
     * which checks the page bounds itself.
     */
    private void disableNextArrow() {
        int color = Color.parseColor("#4D4D4D");
        nextImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Re-applies the same fixed color that applyThemeColors gives the arrows.
     */
    private void enableNextArrow() {
        String themeColor = "#00695C";
        int color = Color.parseColor(themeColor);
        nextImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void disablePreviousArrow() {
        int color = Color.parseColor("#4D4D4D");
        previousImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void enablePreviousArrow() {
        String themeColor = "#00695C";
        int color = Color.parseColor(themeColor);
        previousImage.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Every call first blanks all slots, then adjusts pageIndex by the code, then rebinds the
     * page. There is no range check here; navClickListener only calls it with 1 or -1 when a next
     * or previous page exists.
     */
    public void changePage(int pageNumber) {
        try {
            resetImageViews();

            if (pageNumber == 1) {
                pageIndex++;
            } else if (pageNumber == -1) {
                pageIndex--;
            } else if (pageNumber == 0) {
                pageIndex = 0;
            } else if (pageNumber == 2) {
                // Code 2 checks whether the current page still starts inside the list. With 10
                // frames on page 1, start is 9; if the list shrinks to 9, 9 is not greater than 9,
                // so a simulated previous tap moves to page 0.
                if (frameData.size() > 0) {
                    int start = pageIndex * pageSize;

                    Logger.debug(logTag, "frameData.size():" + frameData.size());
                    Logger.debug(logTag, "start:" + start);
                    if (frameData.size() > start) {
                        Logger.debug(logTag, "No Need previous click");
                    } else {
                        Logger.debug(logTag, "Need previous click");
                        // performClick runs navClickListener at once, which calls changePage(-1)
                        // and loads the earlier page before this call goes on to loadPageImages.
                        // It moves only if totalImages, still the count from the last non-empty
                        // load, is not 0.
                        previousFrame.performClick();
                    }
                }
            }

            // Runs for every code, unknown ones included, so the blanked slots are refilled from
            // the current pageIndex.
            loadPageImages();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * true creates the dialog on first use and tints it from APP_COLOR_THEME before showing it;
     * false dismisses it only if one was created.
     */
    private void toggleProgressDialog(boolean status) {
        try {
            if (status) {

                if (progressDialog == null) {
                    progressDialog = new ProgressViewHelper(getActivityContext());
                }
                String themeColor = AppUtils.getPrefString(getActivityContext(), "APP_COLOR_THEME", "#00695C");
                int color = Color.parseColor(themeColor);
                progressDialog.setColor(color);
                progressDialog.run();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Binds up to pageSize consecutive frames from pageIndex * pageSize to the nine slots in
     * order; slots past the end of the list stay as resetImageViews left them. On an empty list it
     * does nothing, leaving totalImages, the page label and the arrows unchanged.
     */
    private void loadPageImages() {
        int totalImage = frameData.size();
        if (totalImage > 0) {

            totalImages = totalImage;
            Logger.debug(logTag, "total images :" + totalImages);
            // pageIndex is zero-based, so the label shows pageIndex + 1.
            pageText.setText((pageIndex + 1) + "");
            pageText.setVisibility(View.VISIBLE);


            final int start = pageIndex * pageSize;

            // Called after totalImages is updated, since the last-page test divides it by
            // pageSize.
            updateNavigationArrows();

            // Each slot is filled only when the list reaches its index: with 20 frames on page 2,
            // start is 18, so only slots 01 and 02 get frames.
            if (totalImage > start) {
                // The tag is set before loading, so a tap opens the frame even while its image is
                // still loading.
                imageView01.setTag(frameData.get(start));

                // The listener ties the slot's progress bar to the load: shown on start, hidden on
                // completion, failure or cancellation.
                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start)),
                        imageView01, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress01Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // On failure the same image path is requested once more without a
                                // listener, so a second failure neither shows the progress bar nor
                                // retries again.
                                setProgress01Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start)), imageView01);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress01Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress01Visible(false);
                            }
                        });

            }

            // Slots 02 to 09 repeat the slot 01 pattern at offsets 1 to 8, each with its own
            // progress bar and one retry on failure.
            if (totalImage > start + 1) {
                imageView02.setTag(frameData.get(start + 1));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 1)),
                        imageView02, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress02Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress02Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 1)), imageView02);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress02Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress02Visible(false);
                            }
                        });
            }

            if (totalImage > start + 2) {
                imageView03.setTag(frameData.get(start + 2));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 2)),
                        imageView03, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress03Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress03Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 2)), imageView03);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress03Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress03Visible(false);
                            }
                        });
            }

            if (totalImage > start + 3) {
                imageView04.setTag(frameData.get(start + 3));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 3)),
                        imageView04, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress04Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress04Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 3)), imageView04);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress04Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress04Visible(false);
                            }
                        });
            }

            if (totalImage > start + 4) {
                imageView05.setTag(frameData.get(start + 4));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 4)),
                        imageView05, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress05Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress05Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 4)), imageView05);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress05Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress05Visible(false);
                            }
                        });
            }

            if (totalImage > start + 5) {
                imageView06.setTag(frameData.get(start + 5));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 5)),
                        imageView06, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress06Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress06Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 5)), imageView06);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress06Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress06Visible(false);
                            }
                        });
            }

            if (totalImage > start + 6) {
                imageView07.setTag(frameData.get(start + 6));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 6)),
                        imageView07, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress07Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress07Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 6)), imageView07);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress07Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress07Visible(false);
                            }
                        });
            }

            if (totalImage > start + 7) {
                imageView08.setTag(frameData.get(start + 7));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 7)),
                        imageView08, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress08Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress08Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 7)), imageView08);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress08Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress08Visible(false);
                            }
                        });
            }
            // Offset 8 is the last slot, matching pageSize 9; a page never binds more than nine
            // frames.
            if (totalImage > start + 8) {
                imageView09.setTag(frameData.get(start + 8));

                imageLoader.displayImage(
                        FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 8)),
                        imageView09, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                setProgress09Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                setProgress09Visible(false);
                                imageLoader.displayImage(FrameUrlUtils.getImagePath(getActivityContext(), frameData.get(start + 8)), imageView09);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                setProgress09Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                setProgress09Visible(false);
                            }
                        });
            }

        }
    }


    /**
     * Resets the slots, which cancels their pending ImageLoader tasks, and clears their images
     * before the superclass is destroyed.
     */
    @Override
    public void onDestroy() {
        onLeaveScreen(true);
        resetImageViews();
        clearImages();
        super.onDestroy();
    }

    /**
     * Removes every slot's image in three ways; each way has its own try, so an exception in one
     * still lets the next run.
     */
    public void clearImages() {

        try {

            imageView01.setImageBitmap(null);
            imageView02.setImageBitmap(null);
            imageView03.setImageBitmap(null);
            imageView04.setImageBitmap(null);
            imageView05.setImageBitmap(null);

            imageView06.setImageBitmap(null);
            imageView07.setImageBitmap(null);
            imageView08.setImageBitmap(null);
            imageView09.setImageBitmap(null);
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {

            imageView01.setImageResource(0);
            imageView02.setImageResource(0);
            imageView03.setImageResource(0);
            imageView04.setImageResource(0);
            imageView05.setImageResource(0);

            imageView06.setImageResource(0);
            imageView07.setImageResource(0);
            imageView08.setImageResource(0);
            imageView09.setImageResource(0);
        } catch (Exception e) {
            Logger.logException(e);
        }
        try {

            imageView01.setImageDrawable(null);
            imageView02.setImageDrawable(null);
            imageView03.setImageDrawable(null);
            imageView04.setImageDrawable(null);
            imageView05.setImageDrawable(null);

            imageView06.setImageDrawable(null);
            imageView07.setImageDrawable(null);
            imageView08.setImageDrawable(null);
            imageView09.setImageDrawable(null);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Blanks all nine slots: each gets the transparent drawable, loses its tag so
     * frameClickListener ignores it, and has its pending ImageLoader task cancelled so a late
     * result does not overwrite the blank. The null checks let it run when views were never bound.
     * One try covers all slots, so an exception skips the rest and is only logged.
     */
    private void resetImageViews() {

        try {
            if (imageView01 != null) {
                imageView01.invalidate();
                imageView01.setImageBitmap(null);
                imageView01.setImageResource(R.drawable.transperent_full);
                imageView01.setTag(null);
                imageLoader.cancelDisplayTask(imageView01);

            }

            if (imageView02 != null) {
                imageView02.invalidate();
                imageView02.setImageBitmap(null);
                imageView02.setImageResource(R.drawable.transperent_full);
                imageView02.setTag(null);
                imageLoader.cancelDisplayTask(imageView02);
            }

            if (imageView03 != null) {
                imageView03.invalidate();
                imageView03.setImageBitmap(null);
                imageView03.setImageResource(R.drawable.transperent_full);
                imageView03.setTag(null);
                imageLoader.cancelDisplayTask(imageView03);
            }

            if (imageView04 != null) {
                imageView04.invalidate();
                imageView04.setImageBitmap(null);
                imageView04.setImageResource(R.drawable.transperent_full);
                imageView04.setTag(null);
                imageLoader.cancelDisplayTask(imageView04);
            }

            if (imageView05 != null) {
                imageView05.invalidate();
                imageView05.setImageBitmap(null);
                imageView05.setImageResource(R.drawable.transperent_full);
                imageView05.setTag(null);
                imageLoader.cancelDisplayTask(imageView05);
            }

            if (imageView06 != null) {
                imageView06.invalidate();
                imageView06.setImageBitmap(null);
                imageView06.setImageResource(R.drawable.transperent_full);
                imageView06.setTag(null);
                imageLoader.cancelDisplayTask(imageView06);
            }

            if (imageView07 != null) {
                imageView07.invalidate();

                imageView07.setImageBitmap(null);

                imageView07.setImageResource(R.drawable.transperent_full);

                imageView07.setTag(null);

                imageLoader.cancelDisplayTask(imageView07);

            }if (imageView08 != null) {
                imageView08.invalidate();

                imageView08.setImageBitmap(null);

                imageView08.setImageResource(R.drawable.transperent_full);

                imageView08.setTag(null);

                imageLoader.cancelDisplayTask(imageView08);

            }

            if (imageView09 != null) {
                imageView09.invalidate();

                imageView09.setImageBitmap(null);

                imageView09.setImageResource(R.drawable.transperent_full);

                imageView09.setTag(null);

                imageLoader.cancelDisplayTask(imageView09);
            }

            // Hides every slot's progress bar as well, so a cancelled load leaves no spinner
            // showing.
            if (progressBar01 != null) {
                setProgress01Visible(false);
            }
            if (progressBar02 != null) {
                setProgress02Visible(false);
            }
            if (progressBar03 != null) {
                setProgress03Visible(false);
            }
            if (progressBar04 != null) {
                setProgress04Visible(false);
            }
            if (progressBar05 != null) {
                setProgress05Visible(false);
            }

            if (progressBar06 != null) {
                setProgress06Visible(false);
            }
            if (progressBar07 != null) {
                setProgress07Visible(false);
            }

            if (progressBar08 != null) {
                setProgress08Visible(false);
            }
            if (progressBar09 != null) {
                setProgress09Visible(false);
            }

        } catch (Exception e) {
            Logger.logException(e);
        }

    }
    /**
     * Hiding uses GONE, so a hidden bar takes no layout space; progressBar01 must already be
     * bound, as there is no null check.
     */
    public void setProgress01Visible(boolean status) {
        if (status) {
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            progressBar01.setVisibility(View.GONE);
        }
    }

    public void setProgress02Visible(boolean status) {
        if (status) {
            progressBar02.setVisibility(View.VISIBLE);
        } else {
            progressBar02.setVisibility(View.GONE);
        }
    }

    public void setProgress03Visible(boolean status) {
        if (status) {
            progressBar03.setVisibility(View.VISIBLE);
        } else {
            progressBar03.setVisibility(View.GONE);
        }
    }

    public void setProgress04Visible(boolean status) {
        if (status) {
            progressBar04.setVisibility(View.VISIBLE);
        } else {
            progressBar04.setVisibility(View.GONE);
        }
    }

    public void setProgress05Visible(boolean status) {
        if (status) {
            progressBar05.setVisibility(View.VISIBLE);
        } else {
            progressBar05.setVisibility(View.GONE);
        }
    }

    public void setProgress06Visible(boolean status) {
        if (status) {
            progressBar06.setVisibility(View.VISIBLE);
        } else {
            progressBar06.setVisibility(View.GONE);
        }
    }

    public void setProgress07Visible(boolean status) {
        if (status) {
            progressBar07.setVisibility(View.VISIBLE);
        } else {
            progressBar07.setVisibility(View.GONE);
        }
    }

    public void setProgress08Visible(boolean status) {
        if (status) {
            progressBar08.setVisibility(View.VISIBLE);
        } else {
            progressBar08.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule for slot 09: the bar must be bound, and false sets it to GONE.
     */
    public void setProgress09Visible(boolean status) {
        if (status) {
            progressBar09.setVisibility(View.VISIBLE);
        } else {
            progressBar09.setVisibility(View.GONE);
        }
    }
}

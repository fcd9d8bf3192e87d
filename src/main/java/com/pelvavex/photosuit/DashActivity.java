/*
 * Hosts the main editing screen: a background photo inside mainFrame, sticker and text images
 * layered on canvasLayout, a horizontal strip of lookup-table color filters, and tools to crop,
 * replace, reset, save and share. Tool buttons route through clickListener, which launches the
 * crop, picker, sticker or text screens for results. onActivityResult and the two broadcast
 * receivers feed images back through loadImage, loadSticker and addSticker. originalBitmap holds
 * the unfiltered background, filteredBitmap holds the latest filter output, and the edited flag
 * decides whether back press offers to save. Saving captures mainFrame as one bitmap on the UI
 * thread, writes it in SaveTask, then either finishes or opens the share dialog.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.collageviews.GestureCallback;
import com.android.collageviews.GestureTouchListener;
import com.android.hlistview.widget.AdapterView;
import com.android.hlistview.widget.HListView;
import com.android.objects.ResponceData;
import com.android.progressview.ProgressViewHelper;
import com.android.stickerview.StickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvavex.photosuit.adapters.EffectsAdapter;
import com.pelvavex.photosuit.analytics.ActivityTitleUtils;
import com.pelvavex.photosuit.helpers.FrameCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.models.FilterItem;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.FileUtils;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.ShareHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class DashActivity extends LocalBaseActivity {

	/**
	 * Log tag taken from the runtime class name, so a subclass logs under its own name.
	 */
	private String tag = getClass().getSimpleName();

	/**
	 * Set by initImageLoader from the library singleton. It must be set before loadImage,
	 * loadSticker or showShareDialog run, since each reads its caches directly.
	 */
	ImageLoader imageLoader;

	/**
	 * Held so unregisterUpdateReceiver can detach the same instance registered in onCreate; it
	 * stays null if registration threw.
	 */
	UpdateReceiver updateReceiver;

	/**
	 * Used in this class only to show the missing-picture message, the update dialog and the
	 * service alert.
	 */
	private FrameCache updateHelper = new FrameCache();

	/**
	 * Path of the file currently shown as background, set from the launching intent and replaced
	 * when a picked image is loaded. Crop results are loaded without changing it, so the next crop
	 * starts again from this path. Reset also falls back to it when no bitmap is held.
	 */
	private String imagePath;

	/**
	 * Container whose rendered view is captured as the saved image, so everything drawn inside it,
	 * background and stickers alike, ends up in the file.
	 */
	RelativeLayout mainFrame;

	private LinearLayout helpScreen;

	ImageView backgroundView, cropButton, addPhotoButton, emojiButton,
			textButton, emojiRemoveButton, effectButton, saveButton,
			lockButton;

	/**
	 * Panel holding the filter strip. Its visibility decides whether it must be hidden before
	 * another tool runs, and whether back press only closes it.
	 */
	private LinearLayout effectsContainer;

	private HListView effectsList;

	private EffectsAdapter effectsAdapter;

	/**
	 * Parent for sticker views; reset empties it together with the stickers list so the two stay
	 * in step.
	 */
	RelativeLayout canvasLayout;

	/**
	 * Created lazily by setProgressVisible on first show and reused afterwards.
	 */
	ProgressViewHelper progressView;

	/**
	 * File handed to cropImage and checked after an image pick; the crop button rebuilds it from
	 * imagePath before each use.
	 */
	File imageFile;

	/**
	 * Sticker currently in edit mode. deselectSticker turns off its edit mode but keeps the
	 * reference.
	 */
	private StickerView activeSticker;

	/**
	 * True while the background ignores touches; the lock button toggles it and attaches or
	 * removes the gesture listener to match.
	 */
	boolean locked = true;

	/**
	 * Guards loadFilters so the filter list is built once per activity. It stays false if starting
	 * the load threw, so the next tap retries.
	 */
	private boolean filtersLoaded = false;

	/**
	 * Single handler for every toolbar button. Views are matched by identity against the bound
	 * fields, so a new button needs both a field bound in bindViews and its own branch here.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			boolean unavailable = false;
			// When isServiceAvailable reports false, every button, the lock included, only shows
			// the unavailable message and does nothing else.
			if (!isServiceAvailable()) {
				showUnavailableMessage(AppConstants.UNAVAILABLE_MESSAGE);
				unavailable = true;
			} else {
				unavailable = false;
			}
			if (!unavailable) {
				// Any tool press first takes the active sticker out of edit mode.
				deselectSticker();

				if (view == cropButton) {
					// Every tool except the effect and lock buttons resets the effect icon and
					// hides the filter panel, so the panel never stays open behind another tool.
					resetEffectIcon();
					try {
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
						}
						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Frame");
						// The file is rebuilt from imagePath each time, so crop always works on
						// the current background file; cropImage shows a message instead when that
						// file is missing.
						imageFile = new File(imagePath);
						cropImage();
					} catch (Exception e) {
						Logger.logException(e);
					}
				} else if (view == addPhotoButton) {
					resetEffectIcon();
					try {
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
						}
						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Add Photo");
						pickImage();
					} catch (Exception e) {
						Logger.logException(e);
					}
				} else if (view == emojiButton) {
					resetEffectIcon();
					try {
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
						}
						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Emojo");

						// onLeaveScreen is called with false before each screen launched from
						// here, and with true only from onDestroy.
						onLeaveScreen(false);

						Intent intent = new Intent(getActivity(), StickerActivity.class);
						// Request code 333 opens the sticker screen. onActivityResult has no
						// branch for it, while loadSticker is reached from dashReceiver when an
						// ACTION_DASH broadcast carries a sticker_path.
						if (AppUtils.isAdEnabled(getActivity())) {
							startActivityForResultWithAd(getActivity(), intent, 333);
						} else {
							startActivityForResult(intent, 333);
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				} else if (view == textButton) {
					resetEffectIcon();
					try {
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
						}
						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Text");

						onLeaveScreen(false);

						// Request code 444 returns a text image path under text_path, which
						// onActivityResult decodes and adds as a sticker.
						Intent intent = new Intent(getActivity(), TextActivity.class);
						if (AppUtils.isAdEnabled(getActivity())) {
							startActivityForResultWithAd(getActivity(), intent, 444);
						} else {
							startActivityForResult(intent, 444);
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				} else if (view == effectButton) {
					try {
						onUserAction();

						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Filter Effect");
						try {
							// Filters load asynchronously, and the flag is set as soon as the load
							// starts, so repeated taps while it runs do not start a second build.
							if (!filtersLoaded) {
								loadFilters();
								filtersLoaded = true;
							}
						} catch (Exception e) {
							Logger.logException(e);
						}
						// Toggles the panel. When it is visible, this hides it and restores the
						// unselected icon with the theme tint; otherwise it shows the panel and
						// tints the icon white to mark it selected. getVisibility changes only
						// when the 100 ms fade in hideView or showView ends, so a second tap
						// inside that window sees the old state.
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
							try {
								effectButton.setBackgroundResource(com.fashion.sticker.photo.editor.R.drawable.circle_lyalbum_);
								// parseColor throws on a malformed stored value. The catch then
								// logs it, leaving the new background in place but the tint
								// unchanged.
								int themeColor = Color.parseColor(AppUtils.getPrefString(
										getActivity(),
										"APP_COLOR_THEME", "#00695C"));
								effectButton.setColorFilter(themeColor,
										PorterDuff.Mode.MULTIPLY);
							} catch (Exception e) {
								Logger.logException(e);
							}
						} else {
							showView(effectsContainer);
							try {
								effectButton.setBackgroundResource(com.fashion.sticker.photo.editor.R.drawable.circle_lyalbum_select);
								int themeTextColor = Color.parseColor("#FFFFFF");
								effectButton.setColorFilter(themeTextColor,
										PorterDuff.Mode.MULTIPLY);
							} catch (Exception e) {
								Logger.logException(e);
							}
						}

					} catch (Exception e) {
						Logger.logException(e);
					}
				} else if (view == emojiRemoveButton) {
					resetEffectIcon();
					try {
						onUserAction();
						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
						}
						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Reset");
						// Reset removes every sticker view and empties the tracking list, then
						// reapplies originalBitmap. That also resets filteredBitmap and so drops
						// any filter. With no bitmap held yet, the image is reloaded from
						// imagePath without scaling.
						canvasLayout.removeAllViews();
						stickers.clear();

						if (originalBitmap != null) {
							setBackgroundBitmap(originalBitmap);
						} else {
							loadImage(imagePath, false);

						}

					} catch (Exception e) {
						Logger.logException(e);
					}

				} else if (view == saveButton) {
					resetEffectIcon();
					try {
						onUserAction();

						if (effectsContainer.getVisibility() == View.VISIBLE) {
							hideView(effectsContainer);
						}

						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Dashboard", "Save");

						// The layout is rendered to a bitmap here on the UI thread; only writing
						// it to storage runs in the background. With share true and finishAfter
						// false, a successful save opens the share dialog.
						new SaveTask(true, false).execute(AppUtils.getBitmapFromView(mainFrame));

					} catch (Exception e) {
						Logger.logException(e);
					}
				} else if (view == lockButton) {
					// Unlocking wraps touchListener in a GestureTouchListener on the background
					// view. Locking removes the listener entirely, so the background stops
					// reacting to touch.
					if (locked) {
						locked = false;
						lockButton.setImageResource(com.fashion.sticker.photo.editor.R.drawable.btn_unlock);
						backgroundView
								.setOnTouchListener(new GestureTouchListener(
										touchListener));
					} else {
						locked = true;
						lockButton
								.setImageResource(com.fashion.sticker.photo.editor.R.drawable.btn_lock);
						backgroundView.setOnTouchListener(null);
					}
				}
			}
		}
	};

	/**
	 * Sticker views currently on canvasLayout, in the order they were added; delete and reset
	 * remove entries here and from the layout together.
	 */
	private ArrayList<View> stickers = new ArrayList<View>();

	/**
	 * Decides whether back press shows the save dialog. setBackgroundBitmap sets it too, so a
	 * successfully loaded first image already counts as an edit. Only a successful save clears it.
	 */
	boolean edited = false;

	/**
	 * Callback for background gestures while unlocked. A touch-down marks the screen edited and
	 * takes the active sticker out of edit mode.
	 */
	GestureCallback touchListener = new GestureCallback() {

		@Override
		public void onTouchEvent(View view, MotionEvent motionEvent) {

			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				edited = true;
				deselectSticker();
			}
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

			}

			if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.fashion.sticker.photo.editor.R.layout.activity_dash);
		registerDashReceiver();
		// Without an image_uri extra the activity finishes, but finish only schedules closing, so
		// the setup below still runs with imagePath left null.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("image_uri")) {
			imagePath = getIntent().getExtras().getString("image_uri");

		} else {
			finish();
		}

		ActivityTitleUtils.trackScreen(getActivity(), "Dashboard");
		// The image loader must be set before bindViews, which calls loadImage.
		initImageLoader();

		registerUpdateReceiver();

		// One lookup filter and one GPU image are created here and reused by every FilterTask,
		// which swaps the lookup bitmap and source image on each run.
		gpuFilter = new GPUImageLookupFilter();

		gpuImage = new GPUImage(getActivity());

		bindViews();
	}

	/**
	 * Format, quality and name passed to AppUtils.saveBitmap by SaveTask.
	 */
	private String saveFormat = "png";
	private int saveQuality = 100;
	/**
	 * Computed once when the activity instance is created, from whole seconds since the epoch, so
	 * every save from this instance passes the same name.
	 */
	private String saveName = "Sticker Photo Editor_"
			+ (System.currentTimeMillis() / 1000);

	/**
	 * Looks up every view and wires all toolbar buttons to clickListener and the filter strip to
	 * effectItemListener. It then tints the buttons, starts loading the background image, and
	 * chooses between the help overlay and ads.
	 */
	private void bindViews() {

		mainFrame = (RelativeLayout) findViewById(com.fashion.sticker.photo.editor.R.id.layout_main_frame);
		backgroundView = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_main_background);
		canvasLayout = (RelativeLayout) findViewById(com.fashion.sticker.photo.editor.R.id.canvasView);

		cropButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_crop);
		cropButton.setOnClickListener(clickListener);

		addPhotoButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_add_photo);
		addPhotoButton.setOnClickListener(clickListener);

		emojiButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_emoji);
		emojiButton.setOnClickListener(clickListener);

		textButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_textplus);
		textButton.setOnClickListener(clickListener);

		effectButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_effect);
		effectButton.setOnClickListener(clickListener);

		emojiRemoveButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_emojiremove);
		emojiRemoveButton.setOnClickListener(clickListener);

		saveButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_save);
		saveButton.setOnClickListener(clickListener);

		lockButton = (ImageView) findViewById(com.fashion.sticker.photo.editor.R.id.img_lock);
		lockButton.setOnClickListener(clickListener);

		// All buttons share the theme tint read from preferences. If the stored color fails to
		// parse, the catch skips tinting every button and clearing the background listener below.
		try {
			int themeColor = Color.parseColor(AppUtils.getPrefString(getActivity(),
					"APP_COLOR_THEME", "#00695C"));
			lockButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			cropButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			addPhotoButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			emojiButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			textButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			effectButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			emojiRemoveButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			saveButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
			// Clearing the listener matches locked starting as true.
			backgroundView.setOnTouchListener(null);
		} catch (Exception e) {
			Logger.logException(e);
		}

		effectsContainer = (LinearLayout) findViewById(com.fashion.sticker.photo.editor.R.id.effects_hor);

		effectsList = (HListView) findViewById(com.fashion.sticker.photo.editor.R.id.effects_layout);

		effectsAdapter = new EffectsAdapter(getActivity());
		effectsList.setAdapter(effectsAdapter);
		effectsList.setOnItemClickListener(effectItemListener);

		helpScreen = (LinearLayout) findViewById(com.fashion.sticker.photo.editor.R.id.img_help_screen);
		// Dismissing the help overlay starts the ads that were held back while it showed.
		helpScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				helpScreen.setVisibility(View.GONE);
				if (AppUtils.isAdEnabled(getActivity())) {
					loadBannerAd(com.fashion.sticker.photo.editor.R.id.adLayout);
					loadInterstitialAd();
				}
			}
		});

		// The first load is unscaled; only crop results are scaled to the screen width.
		loadImage(imagePath, false);

		// the help overlay is shown only the first time
		if(AppUtils.getPrefBoolean(getActivity(), "firstTimeHelp2", true)) {
			
			// The flag is cleared before the overlay is shown, so the overlay appears once even if
			// this screen closes before the user taps it.
			AppUtils.setPrefBoolean(getActivity(), "firstTimeHelp2", false);
			helpScreen.setVisibility(View.VISIBLE);
			
		} else if (AppUtils.isAdEnabled(getActivity())) {
			loadBannerAd(com.fashion.sticker.photo.editor.R.id.adLayout);
			loadInterstitialAd();
		}

	}

	/**
	 * Restores the effect button to its unselected background and theme tint. A parse failure is
	 * logged and leaves the tint as it was.
	 */
	private void resetEffectIcon() {

		try {
			effectButton
					.setBackgroundResource(com.fashion.sticker.photo.editor.R.drawable.circle_lyalbum_);
			int themeColor = Color.parseColor(AppUtils.getPrefString(getActivity(),
					"APP_COLOR_THEME", "#00695C"));
			effectButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * Adds a bitmap as a new StickerView centered in canvasLayout, records it in stickers and
	 * makes it the one in edit mode. A null bitmap is ignored and leaves edited unchanged.
	 */
	public void addSticker(final Bitmap bitmap) {

		if (bitmap != null) {
			try {
				edited = true;

				final StickerView sticker = new StickerView(this);
				sticker.setBitmap(bitmap);
				sticker.setOperationListener(new StickerView.OperationListener() {

					@Override
					public void onDeleteClick() {
						// Deletion keeps the list and the layout in step by removing the view from
						// both.
						stickers.remove(sticker);
						canvasLayout.removeView(sticker);
					}

					@Override
					public void onEdit(StickerView sticker) {
						// Switches edit mode to the touched sticker, so only one sticker shows
						// edit mode at a time.
						activeSticker.setInEdit(false);
						activeSticker = sticker;
						edited = true;
						activeSticker.setInEdit(true);
					}
				});

				// Each sticker view spans the whole canvas and is centered in it.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				canvasLayout.addView(sticker, layoutParams);
				stickers.add(sticker);
				setActiveSticker(sticker);
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

	}

	/**
	 * Clears edit mode on the previous sticker before enabling it on the new one. A null argument
	 * throws in setInEdit and is only logged, leaving activeSticker null.
	 */
	private void setActiveSticker(StickerView stickerView) {
		try {
			if (activeSticker != null) {
				activeSticker.setInEdit(false);
			}
			activeSticker = stickerView;
			activeSticker.setInEdit(true);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public void deselectSticker() {
		if (activeSticker != null) {
			activeSticker.setInEdit(false);
		}
	}

	/**
	 * Shows or hides the shared progress view; hiding before it was ever shown does nothing. Each
	 * show reapplies the current theme color, so a changed preference takes effect on the next
	 * show.
	 */
	private void setProgressVisible(boolean visible) {
		try {
			if (visible) {
				if (progressView == null) {
					progressView = new ProgressViewHelper(
							getActivity());
				}

				int themeColor = Color.parseColor(AppUtils.getPrefString(getActivity(),
						"APP_COLOR_THEME", "#00695C"));
				progressView.setColor(themeColor);
				progressView.run();
			} else {

				if (progressView != null) {
					progressView.dismiss();
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Listens only for in-process broadcasts sent through LocalBroadcastManager, with an action
	 * built from the package name.
	 */
	private void registerUpdateReceiver() {
		try {
			updateReceiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			// For a package named a.b, the action is a.b.UPDATE_ACTION, and UpdateReceiver checks
			// the same string again on receipt.
			filter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
					filter);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void unregisterUpdateReceiver() {
		try {
			if (updateReceiver != null) {
				LocalBroadcastManager.getInstance(getActivity())
						.unregisterReceiver(updateReceiver);
			}
		} catch (Exception e) {

			Logger.logException(e);
		}
	}

	/**
	 * Unregisters the dash receiver, calls onLeaveScreen with true, then unregisters the update
	 * receiver. All three share one try, so an exception from onLeaveScreen skips the last step.
	 */
	@Override
	public void onDestroy() {
		try {
			unregisterDashReceiver();
			onLeaveScreen(true);
			unregisterUpdateReceiver();
		} catch (Exception e) {

			Logger.logException(e);
		}
		super.onDestroy();
	}

	/**
	 * Back first closes an open filter panel. Otherwise an edited screen asks to save, and only an
	 * unedited one leaves.
	 */
	@Override
	public void onBackPressed() {
		if (effectsContainer.getVisibility() == View.VISIBLE) {
			hideView(effectsContainer);
		} else {
			if (edited) {
				deselectSticker();
				showSaveDialog();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every returning screen hides the progress view, including the one pickImage shows before
		// launching the picker.
		setProgressVisible(false);
		Logger.debug(tag, "requestCode: " + requestCode);
		Logger.debug(tag, "resultCode : " + resultCode);

		// Each handled request code reloads the banner ad when ads are enabled, whatever the
		// result code.
		if (requestCode == 444) {
			if (AppUtils.isAdEnabled(getActivity())) {
				loadBannerAd(com.fashion.sticker.photo.editor.R.id.adLayout);
			}
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("text_path")) {
					String txt_file_path = data.getStringExtra("text_path");
					// The text screen returns the path of an image file; a file that fails to
					// decode yields null and is skipped.
					if (txt_file_path != null && txt_file_path.length() != 0) {
						try {
							Bitmap photoImg = BitmapFactory
									.decodeFile(txt_file_path);
							if (photoImg != null) {

								Logger.debug(tag, "decodeFile getHeight is "
										+ photoImg.getHeight());
								Logger.debug(tag, "decodeFile getHeight is "
										+ photoImg.getWidth());
								addSticker(photoImg);
							}
						} catch (Exception e) {
							Logger.logException(e);
						}
					}
				}
			}
		} else if (requestCode == 292) {
			if (AppUtils.isAdEnabled(getActivity())) {
				loadBannerAd(com.fashion.sticker.photo.editor.R.id.adLayout);
			}
			if (resultCode == Activity.RESULT_OK) {
				onUserAction();

				// The returned Uri is turned into a file path. If that fails, imageFile keeps
				// whatever it last held, and the existence check below runs against that earlier
				// file.
				if (data != null && data.getData() != null) {
					Uri tmp_fileUri = data.getData();
					Logger.debug(tag, "tmp_fileUri : " + tmp_fileUri.getPath());

					String selectedImagePath = FileUtils.getPath(getActivity(),
							tmp_fileUri);
					if (selectedImagePath != null
							&& selectedImagePath.length() != 0) {
						Logger.debug(tag, "selectedImagePath : "
								+ selectedImagePath);
						imageFile = new File(selectedImagePath);
						Logger.debug(tag,
								"fileUri : " + imageFile.getAbsolutePath());
					}
				}

				// A found file replaces imagePath, so reset and the next crop use the new image.
				if (imageFile != null && imageFile.exists()) {
					imagePath = imageFile.getAbsolutePath();

					Logger.debug(tag, "file_path::" + imagePath);

					loadImage(imagePath, false);
				} else {
					updateHelper
							.showMessage(getActivity(),
									getString(com.fashion.sticker.photo.editor.R.string.Picture_not_exist_in_memory_card));
				}
			}
		} else if (requestCode == 393) {
			if (AppUtils.isAdEnabled(getActivity())) {
				loadBannerAd(com.fashion.sticker.photo.editor.R.id.adLayout);
			}
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null
						&& data.getExtras().containsKey("cropp_path")) {
					String cropp_path = data.getStringExtra("cropp_path");
					if (cropp_path != null && cropp_path.length() != 0) {
						// Crop output is scaled to fit the screen width before becoming the
						// background.
						loadImage(cropp_path, true);
					}
				}
			}
		}

	}

	/**
	 * Multiplies both sides by scale and truncates toward zero, keeping the aspect ratio, with
	 * bilinear filtering on. For example, 1500 by 1000 at 0.5 gives 750 by 500. A scale that
	 * truncates either side to 0 makes createScaledBitmap throw.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		int scaledHeight = (int) (bitmap.getHeight() * scale);
		int scaledWidth = (int) (bitmap.getWidth() * scale);
		return Bitmap.createScaledBitmap(bitmap, scaledWidth,
				scaledHeight, true);
	}

	/** Scale that fits the bitmap into the screen width minus the background margins. */
	private float calculateScale(Bitmap bmp) {

		int canvasWidth = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundView
				.getLayoutParams();

		int marginLeft = backgroundParams.leftMargin;
		int marginRight = backgroundParams.rightMargin;
		// For example, a 1080-pixel display with 20-pixel margins on each side leaves 1040, and a
		// 2080-pixel-wide bitmap then gives 0.5. Only width is used, so a tall image can still be
		// taller than the screen.
		int backgroundWidth = canvasWidth - (marginLeft + marginRight);
		int bmpWidth = bmp.getWidth();
		return (float) backgroundWidth / bmpWidth;
	}

	/**
	 * Loads a file path asynchronously through the image loader and installs the result as the
	 * background, scaled to the screen width when scale is true. The progress view is shown on
	 * start and hidden on failure, cancellation or completion.
	 */
	private void loadImage(String image_path, final boolean scale) {
		Logger.debug(tag, "file_path:" + image_path);

		// Both caches are purged for this URI first, so a file rewritten at the same path is
		// decoded again rather than served from cache.
		DiskCacheUtils.removeFromCache("file://" + image_path,
				imageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache("file://" + image_path,
				imageLoader.getMemoryCache());

		imageLoader.loadImage("file://" + image_path, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Logger.debug(tag, "onLoadingStarted");
				setProgressVisible(true);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				Logger.debug(tag, "onLoadingFailed");
				setProgressVisible(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				Logger.debug(tag, "Image Loaded");

				setProgressVisible(false);

				// This reads the final scale parameter. The float declared inside the branch
				// shadows it from there on.
				if (scale) {

					float scale = calculateScale(loadedImage);

					Bitmap scaledBitmap = scaleBitmap(loadedImage, scale);

					setBackgroundBitmap(scaledBitmap);

				} else {
					setBackgroundBitmap(loadedImage);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Logger.debug(tag, "onLoadingCancelled");
				setProgressVisible(false);

			}
		});

	}

	/**
	 * Same purge-then-load sequence as loadImage, but the loaded bitmap becomes a new sticker
	 * instead of the background.
	 */
	public void loadSticker(final String sticker_path) {
		Logger.debug(tag, "sticker_path OLD:" + sticker_path);

		DiskCacheUtils.removeFromCache("file://" + sticker_path,
				imageLoader.getDiskCache());
		MemoryCacheUtils.removeFromCache("file://" + sticker_path,
				imageLoader.getMemoryCache());

		imageLoader.loadImage("file://" + sticker_path, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				setProgressVisible(true);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				setProgressVisible(false);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				setProgressVisible(false);
				if (loadedImage != null) {

					Logger.debug(tag, " photoImg.getHeight():"
							+ loadedImage.getHeight());
					Logger.debug(tag, "photoImg.getWidth():"
							+ loadedImage.getWidth());
					addSticker(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

				setProgressVisible(false);

			}
		});

	}

	/**
	 * Makes the bitmap both the unfiltered original and the current filtered result, so any
	 * earlier filter is dropped, and marks the screen edited. A null bitmap changes nothing.
	 */
	private void setBackgroundBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			edited = true;
			originalBitmap = bitmap;
			filteredBitmap = originalBitmap;
			backgroundView.setImageBitmap(originalBitmap);
		}
	}

	/**
	 * Closes and forgets whichever dialog this screen last opened, so at most one save or share
	 * dialog is tracked at a time.
	 */
	private void dismissDialog() {
		try {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private AlertDialog dialog;

	/**
	 * Asks whether to keep changes before leaving. Save captures mainFrame and saves with
	 * finishAfter set; discard finishes at once without saving.
	 */
	public void showSaveDialog() {
		try {
			dismissDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AppUtils.getDialogContext(getActivity()));

			builder.setTitle(com.fashion.sticker.photo.editor.R.string.save_changes);
			builder.setMessage(com.fashion.sticker.photo.editor.R.string.save_changes_msg);
			builder.setCancelable(true);
			builder.setPositiveButton(
					com.fashion.sticker.photo.editor.R.string.save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Here dialog is the clicked DialogInterface parameter, which
								// shadows the field of the same name.
								if (dialog != null) {
									dialog.dismiss();
								}

								ActivityTitleUtils.trackEvent(getActivity(),
										"Google Play Store",
										"Dashboard",
										getString(com.fashion.sticker.photo.editor.R.string.save));

								// SaveTask checks finishAfter before share, so this path closes
								// the activity on success rather than showing the share dialog.
								new SaveTask(true, true)
										.execute(AppUtils.getBitmapFromView(mainFrame));

							} catch (Exception e) {
								Logger.logException(e);
							}

						} // end onClick(DialogInterface
					} // end OnClickListener
			);

			builder.setNegativeButton(
					com.fashion.sticker.photo.editor.R.string.discard,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (dialog != null) {
									dialog.dismiss();
								}

								ActivityTitleUtils.trackEvent(getActivity(),
										"Google Play Store",
										"Splash",
										getString(com.fashion.sticker.photo.editor.R.string.discard));

								getActivity().finish();

							} catch (Exception e) {
								Logger.logException(e);
							}
						}
					});

			dialog = builder.create();
			dialog.show();
			// Colors are applied after show, since AlertDialog buttons are created only once the
			// dialog is shown.
			int themeColor = Color.parseColor(AppUtils.getPrefString(getActivity(),
					"APP_COLOR_THEME", "#00695C"));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
					getResources()
							.getColor(com.fashion.sticker.photo.editor.R.color.txt_light_gray));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Shows a preview of the saved file and one button per share target. Each target button calls
	 * ShareHelper.shareToApp with that app's package and stays hidden unless that package is
	 * installed; the general button uses ShareHelper.shareImage.
	 */
	public void showShareDialog(final Activity activity, final String path) {
		try {
			dismissDialog();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					AppUtils.getDialogContext(getActivity()));

			View customView = getActivity().getLayoutInflater()
					.inflate(
							com.fashion.sticker.photo.editor.R.layout.dialog_share_photo_layout,
							null);
			builder.setView(customView);

			ImageView cropPhoto = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.crop_photo);
			// The preview cache is purged because the saved file may sit at a path already cached
			// from an earlier save.
			DiskCacheUtils.removeFromCache("file://" + path,
					imageLoader.getDiskCache());
			MemoryCacheUtils.removeFromCache("file://" + path,
					imageLoader.getMemoryCache());

			imageLoader.displayImage("file://" + path, cropPhoto);

			ImageView share_facebook = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.share_facebook);
			share_facebook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Each share action closes the dialog first and shows the progress view
						// before handing the file off.
						dismissDialog();

						ActivityTitleUtils
								.trackEvent(getActivity(), "Google Play Store", "Share",
										"Facebook");

						setProgressVisible(true);
						ShareHelper
								.shareToApp(getActivity(), path,
										getString(com.fashion.sticker.photo.editor.R.string.app_name),
										"com.facebook.katana");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});

			ImageView share_whatsup = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.share_whatup);
			share_whatsup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dismissDialog();

						ActivityTitleUtils
								.trackEvent(getActivity(), "Google Play Store", "Share",
										"Whatsup");
						setProgressVisible(true);
						ShareHelper
								.shareToApp(getActivity(), path,
										getString(com.fashion.sticker.photo.editor.R.string.app_name),
										"com.whatsapp");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});

			ImageView shareInstagram = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.share_instagram);
			shareInstagram.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dismissDialog();

						ActivityTitleUtils
								.trackEvent(getActivity(), "Google Play Store", "Share",
										"Instagram");
						setProgressVisible(true);
						ShareHelper
								.shareToApp(getActivity(), path,
										getString(com.fashion.sticker.photo.editor.R.string.app_name),
										"com.instagram.android");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});

			ImageView share_gplus = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.share_gplus);
			share_gplus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dismissDialog();

						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Share", "G plus");
						setProgressVisible(true);
						ShareHelper
								.shareToApp(getActivity(), path,
										getString(com.fashion.sticker.photo.editor.R.string.app_name),
										"com.google.android.apps.plus");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});

			ImageView share_twitter = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.share_twitter);
			share_twitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dismissDialog();

						ActivityTitleUtils
								.trackEvent(getActivity(), "Google Play Store", "Share",
										"Twitter");
						setProgressVisible(true);
						ShareHelper
								.shareToApp(getActivity(), path,
										getString(com.fashion.sticker.photo.editor.R.string.app_name),
										"com.twitter.android");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});

			ImageView share_other = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.share_other);
			share_other.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dismissDialog();

						ActivityTitleUtils.trackEvent(getActivity(), "Google Play Store",
								"Share", "All Share apps");
					} catch (Exception e) {
						Logger.logException(e);
					}
					setProgressVisible(true);
					ShareHelper
							.shareImage(getActivity(), path,
									getString(com.fashion.sticker.photo.editor.R.string.app_name));

				}
			});

			ImageView closeDialog = (ImageView) customView
					.findViewById(com.fashion.sticker.photo.editor.R.id.iv_close_dialog_ss);
			closeDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismissDialog();

				}
			});

			// Each target button is visible only when its package is installed.
			if (AppUtils.isAppInstalled(getActivity(), "com.facebook.katana")) {
				share_facebook.setVisibility(View.VISIBLE);
			} else {
				share_facebook.setVisibility(View.GONE);
			}

			if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
				share_whatsup.setVisibility(View.VISIBLE);
			} else {
				share_whatsup.setVisibility(View.GONE);
			}

			if (AppUtils.isAppInstalled(getActivity(),
					"com.instagram.android")) {
				shareInstagram.setVisibility(View.VISIBLE);
			} else {
				shareInstagram.setVisibility(View.GONE);
			}

			if (AppUtils.isAppInstalled(getActivity(),
					"com.google.android.apps.plus")) {
				share_gplus.setVisibility(View.VISIBLE);
			} else {
				share_gplus.setVisibility(View.GONE);
			}

			if (AppUtils.isAppInstalled(getActivity(), "com.twitter.android")) {
				share_twitter.setVisibility(View.VISIBLE);
			} else {
				share_twitter.setVisibility(View.GONE);
			}

			dialog = builder.create();
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent); // for invisible title and
													// border
			dialog.show();

			int themeColor = Color.parseColor(AppUtils.getPrefString(getActivity(),
					"APP_COLOR_THEME", "#00695C"));
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(themeColor);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Fades the view to transparent over 100 ms and marks it INVISIBLE only once the fade ends;
	 * before Jelly Bean it switches visibility at once. The view keeps its space in the layout.
	 */
	public void hideView(final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.animate().alpha(0f).setDuration(100)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							view.setVisibility(View.INVISIBLE);
						}
					});
		} else {
			view.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Fades back to full opacity over 100 ms, setting VISIBLE only when the fade ends; before
	 * Jelly Bean it switches at once.
	 */
	public void showView(final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.animate().alpha(1f).setDuration(100)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							view.setVisibility(View.VISIBLE);
						}
					});
		} else {
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Opens the system picker for any image type under request code 292. The progress view shown
	 * here is hidden in onActivityResult, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the picker
	 * out of the recent tasks list.
	 */
	public void pickImage() {
		try {
			onLeaveScreen(false);

			setProgressVisible(true);
			Intent photoPickerIntent = new Intent();
			photoPickerIntent.setType("image/*");
			photoPickerIntent.setAction(Intent.ACTION_PICK);
			photoPickerIntent
					.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			if (AppUtils.isAdEnabled(getActivity())) {
				startActivityForResultWithAd(getActivity(), photoPickerIntent, 292);
			} else {
				startActivityForResult(photoPickerIntent, 292);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Starts the crop screen for imageFile when it exists, otherwise shows the missing-picture
	 * message.
	 */
	public void cropImage() {
		if (imageFile != null && imageFile.exists()) {
			final String file_path = imageFile.getAbsolutePath();
			Logger.debug(tag, "file_path::" + file_path);

			startCrop(file_path);

		} else {
			updateHelper.showMessage(getActivity(), getString(com.fashion.sticker.photo.editor.R.string.Picture_not_exist_in_memory_card));
		}
	}

	/**
	 * Passes the path under image-path and reads cropp_path from the result under request code
	 * 393.
	 */
	private void startCrop(String file_path) {
		onLeaveScreen(false);
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("image-path", file_path);
		if (AppUtils.isAdEnabled(getActivity())) {
			startActivityForResultWithAd(getActivity(), intent, 393);
		} else {
			startActivityForResult(intent, 393);
		}
	}

	/**
	 * Shared by every FilterTask and reused rather than recreated per filter.
	 */
	private GPUImageLookupFilter gpuFilter;

	private GPUImage gpuImage;

	/**
	 * originalBitmap is the unfiltered background that every filter starts from. filteredBitmap is
	 * whatever the last FilterTask produced, or the original after setBackgroundBitmap or filter
	 * 0.
	 */
	private Bitmap originalBitmap, filteredBitmap;

	/**
	 * Rebuilds the list as 21 unselected items named filter_0 through filter_20, so a list
	 * position equals its filter index.
	 */
	private void buildFilterList() {

		filterItems.clear();
		for (int i = 0; i < 21; i++) {
			String imageName = "filter_" + i;
			filterItems.add(new FilterItem(imageName, false));
		}
	}

	/**
	 * Applies one filter off the UI thread and shows the result. Filters always start from
	 * originalBitmap, so choosing another filter replaces the previous one rather than stacking on
	 * it.
	 */
	private class FilterTask extends AsyncTask<Void, Void, Bitmap> {

		int filterIndex = 1;

		public FilterTask(int filterIndex) {
			this.filterIndex = filterIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setProgressVisible(true);
		}

		protected Bitmap applyFilter(Void... params) {

			try {

				// Index 0 restores the original. For position 3, the drawable lookup2 is decoded
				// from resources, set on the shared filter, and run over originalBitmap.
				if (filterIndex == 0) {
					filteredBitmap = originalBitmap;
				} else {
					// filter N uses the lookup table drawable "lookup" + (N - 1)
					gpuFilter.setBitmap(BitmapFactory
							.decodeResource(
									getResources(),
									getResources().getIdentifier(
											"lookup" + (filterIndex - 1),
											"drawable", getPackageName())));
					gpuImage.setImage(originalBitmap);
					gpuImage.setFilter(gpuFilter);
					filteredBitmap = gpuImage.getBitmapWithFilterApplied();
				}

			} catch (Exception e) {
				// On an exception, the previous filteredBitmap is returned and shown unchanged.
				Logger.logException(e);
			}

			return filteredBitmap;
		}

		/**
		 * Runs through onPostExecute on the UI thread; a null result leaves the current image in
		 * place.
		 */
		protected void showFilteredImage(Bitmap filterBitmap) {
			super.onPostExecute(filterBitmap);

			setProgressVisible(false);
			if (filterBitmap != null) {
				backgroundView.setImageBitmap(filterBitmap);
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return applyFilter(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showFilteredImage(result);
		}
	}

	/**
	 * Shared by buildFilterList, the adapter and the click listener; the adapter is handed this
	 * same list each time.
	 */
	private ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();

	/**
	 * Builds the filter list on a background thread, then on the UI thread marks the first item
	 * selected and hands the list to the adapter.
	 */
	private void loadFilters() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				setProgressVisible(true);
			}

			protected Void buildFilters(Void... params) {

				try {
					buildFilterList();

				} catch (Exception e) {
					Logger.logException(e);
				}
				return null;
			}

			protected void onFiltersBuilt(Void result) {
				super.onPostExecute(result);

				// The first item is filter index 0, the unfiltered original, so selecting it
				// matches what the background shows.
				if (filterItems.size() > 0) {
					filterItems.get(0).selected = true;
				}
				effectsAdapter.setItems(filterItems);
				setProgressVisible(false);
			}

			@Override
			protected Void doInBackground(Void... params) {
				return buildFilters(params);
			}

			@Override
			protected void onPostExecute(Void result) {
				onFiltersBuilt(result);
			}
		}.execute();

	}

	/**
	 * Moves the selection mark to the tapped filter and refreshes the adapter. For taps on the
	 * filter strip, it starts a FilterTask with the tapped position as the filter index.
	 */
	AdapterView.OnItemClickListener effectItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			for (int i = 0; i < filterItems.size(); i++) {
				filterItems.get(i).selected = false;
			}

			filterItems.get(position).selected = true;
			effectsAdapter.setItems(filterItems);

			if (parent == effectsList) {
				edited = true;

				new FilterTask(position).execute();

			}
		}
	};

	/**
	 * Reads the library-wide singleton, so calling it again, as dashReceiver does, returns the
	 * same instance.
	 */
	private void initImageLoader() {
		try {
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Parses the JSON in the SPLASH_DATA extra into ResponceData and updates preferences from it.
	 * Status 1 or 2 clears the service-unavailable flag, sets the ads-disabled flag from
	 * disabled_ad, and offers an update when update_app is 1 or 2 and current_version_code exceeds
	 * the installed version code. Status 3 sets the unavailable flag and shows an alert; any other
	 * status changes nothing.
	 */
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.debug(tag,
					"UpdateAppData UPDATE_ACTION Call:" + intent.getAction());

			if (intent.getAction().equals(
					getActivity().getPackageName()
							+ ".UPDATE_ACTION")) {
				Logger.debug(tag,
						"UpdateAppData UPDATE_ACTION Call:");
				Bundle data = intent.getExtras();
				if (data != null
						&& data.containsKey((getActivity().getPackageName()
								+ ".SPLASH_DATA"))) {

					String response = data.getString(getActivity().getPackageName()
							+ ".SPLASH_DATA");

					if (response != null && response.length() > 0) {
						Logger.debug(tag,
								"UpdateAppData response:" + response);

						// The TypeToken supplies the ResponceData type, and Gson maps JSON fields
						// onto it by name.
						Type responseType = new TypeToken<ResponceData>() {
						}.getType();

						Gson gson = new Gson();
						ResponceData responceData = gson.fromJson(response,
								responseType);

						if (responceData != null
								&& (responceData.statuscode == 1 || responceData.statuscode == 2)) {

							AppUtils.setPrefBoolean(getActivity(),
									AppConstants.KEY_SERVICE_UNAVAILABLE,
									false);

							// A disabled_ad of 1 also calls removeAds at once; any other value
							// only stores false.
							if (responceData.disabled_ad == 1) {
								AppUtils.setPrefBoolean(getActivity(),
										AppConstants.KEY_ADS_DISABLED,
										true);
								removeAds();
							} else {
								AppUtils.setPrefBoolean(getActivity(),
										AppConstants.KEY_ADS_DISABLED,
										false);
							}

							// For example, update_app 1 with a remote version code of 12 against
							// an installed 10 shows the dialog, while the same values with 12
							// installed do not.
							if (responceData.meta_values != null
									&& (responceData.meta_values.update_app == 1 || responceData.meta_values.update_app == 2)
									&& responceData.meta_values.current_version_code > AppUtils
											.getVersionCode(getActivity())) {
								updateHelper.showUpdateDialog(getActivity(),
										responceData.meta_values.update_app,
										responceData.meta_values.update_url);
							}

						} else if (responceData != null
								&& responceData.statuscode == 3) {

							AppUtils.setPrefBoolean(getActivity(),
									AppConstants.KEY_SERVICE_UNAVAILABLE,
									true);

							updateHelper
									.showAlert(getActivity(),
											getString(com.fashion.sticker.photo.editor.R.string.no_service_available),
											false, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Registered for the ACTION_DASH action. A broadcast carrying sticker_path loads that file as
	 * a new sticker, and other extras are ignored.
	 */
	BroadcastReceiver dashReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_DASH")) {
				Bundle data = intent.getExtras();
				if (data != null) {
					
					if(data.containsKey("sticker_path")) {
						// Ensures imageLoader is set before loadSticker reads its caches.
						initImageLoader();
						String sticker_path = data.getString("sticker_path");
						
						Logger.debug(tag, "sticker_path:--NEW " + sticker_path);
						
						loadSticker(sticker_path);
					}


				}
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy; failures in either are only printed.
	 */
	private void registerDashReceiver() {
		try {

			registerReceiver(dashReceiver, new IntentFilter("ACTION_DASH"));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void unregisterDashReceiver() {

		try {
			unregisterReceiver(dashReceiver);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Writes the captured layout bitmap in the background, then on the UI thread either finishes,
	 * opens the share dialog, or reports failure.
	 */
	private class SaveTask extends AsyncTask<Bitmap, Void, String> {

		final boolean share;
		final boolean finishAfter;

		/**
		 * Only the first bitmap is used. A null bitmap or an exception yields a null path, which
		 * onSaved treats as failure.
		 */
		protected String saveLayout(Bitmap... bitmaps) {
			String filePath = null;
			try {
				Bitmap bitmap = bitmaps[0];

				if (bitmap != null) {
					filePath = AppUtils.saveBitmap(getActivity(), bitmap,
							saveName, saveQuality, saveFormat);
				}
			} catch (Exception e) {
				Logger.reportException(getActivity(), "SaveFilesTask", e);

			}
			return filePath;
		}

		public SaveTask(boolean share, boolean finishAfter) {
			this.share = share;
			this.finishAfter = finishAfter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setProgressVisible(true);
		}

		/**
		 * A non-empty path counts as saved and clears edited, and finishAfter takes precedence
		 * over share. With both false, a save succeeds without any further prompt.
		 */
		protected void onSaved(String path) {
			super.onPostExecute(path);

			try {
				setProgressVisible(false);

				if (path != null && path.length() != 0) {
					edited = false;
					if (finishAfter) {
						getActivity().finish();
					} else if (share) {
						showShareDialog(getActivity(), path);
					}
				} else {
					Toast.makeText(getActivity(),
							com.fashion.sticker.photo.editor.R.string.failed_to_save,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {

				Toast.makeText(getActivity(),
						com.fashion.sticker.photo.editor.R.string.failed_to_save,
						Toast.LENGTH_SHORT).show();

				Logger.logException(ex);
			}

		}

		@Override
		protected String doInBackground(Bitmap... params) {
			return saveLayout(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSaved(result);
		}
	}

}

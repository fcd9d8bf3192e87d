/*
 * Lets the user compose a styled text label and hands the caller a PNG of it. onCreate binds the
 * views, fills the font and color galleries from string-array resources, and applies the first
 * font and first color. Gallery, seek bar, checkbox and button listeners update shared fields
 * (typeface, the three color strings, textSize, shadowRadius, shadowOffset and the two mode flags)
 * and redraw textPreview. Most color changes go through applyGradient, which paints the text with
 * a linear gradient shader. Text-entry and font-style dialogs share one dialog field, and
 * dismissDialog clears it before each new dialog. Done or OK renders textLayout through
 * saveTextImage and returns the file path as "text_path" with RESULT_OK, while cancel returns
 * RESULT_CANCELED.
 */
package com.pelvavex.photosuit;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fashion.sticker.photo.editor.R;
import com.pelvavex.photosuit.adapters.ColorAdapter;
import com.pelvavex.photosuit.adapters.FontAdapter;
import com.pelvavex.photosuit.models.ColorItem;
import com.pelvavex.photosuit.models.FontItem;
import com.pelvavex.photosuit.analytics.ActivityTitleUtils;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TextActivity extends LocalBaseActivity
{
    /**
     * Destination of the exported PNG. The done/OK branch assigns it just before calling
     * saveTextImage, which reads it, so that order must be kept.
     */
    File outputFile;
    RelativeLayout textLayout;
    TextView textPreview;
    ImageView cancelButton, doneButton, inputButton, fontButton, colorButton, styleButton, normalBoldButton,singleColorButton,multiColorButton,singleColorSelected, multiColorSelected;
    LinearLayout fontLayout, colorLayout, styleLayout;
    Gallery fontGallery, colorGallery, shadowColorGallery;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter, shadowColorAdapter;
    Button okButton;
    private AlertDialog dialog;
    private Typeface typeface;
    private String className = getClass().getSimpleName();
    /**
     * textSize is passed to TextView.setTextSize and also sets the vertical span of the gradient
     * in applyGradient. shadowOffset and shadowRadius are stored so that each shadow change can
     * pass the other value again to setShadowLayer.
     */
    private int textSize = 30, shadowOffset = 0, shadowRadius = 0,fontStyleIndex = 0;
    /**
     * Chooses which color slot the next color pick writes: true writes textColor, false writes
     * secondTextColor. This is separate from singleColorMode, which decides whether the second
     * slot is drawn at all.
     */
    private boolean firstColorSelected = true;
    /**
     * Model lists handed to the adapters. Each change sets the selection flags here and then
     * passes the list to the adapter again through setItems.
     */
    ArrayList<FontItem> fontItems = new ArrayList<FontItem>();
    ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();
    /**
     * Colors are kept as strings from the color array resource and parsed with Color.parseColor at
     * each use, which throws IllegalArgumentException for a string it cannot read.
     */
    private String textColor, secondTextColor,shadowColor;
    CheckBox colorCheckBox;
    /**
     * true draws the text in textColor alone, as a gradient from that color to itself. false draws
     * a gradient from textColor to secondTextColor. colorCheckBox switches it.
     */
    private boolean singleColorMode = true;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ActivityTitleUtils.trackScreen(getActivityContext(), "TextView");
        if (AppUtils.isNetworkAvailable(getActivityContext()))
        {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }

        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        doneButton = (ImageView) findViewById(R.id.btn_done);
        okButton = (Button) findViewById(R.id.btn_ok);
        textLayout = (RelativeLayout) findViewById(R.id.textviewLayout);
        textPreview = (TextView) findViewById(R.id.textView);

        textPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTextInputDialog();
			}
		});

        inputButton = (ImageView) findViewById(R.id.inputKet);
        fontButton = (ImageView) findViewById(R.id.btn_font);
        colorButton = (ImageView) findViewById(R.id.btn_textColor);
        styleButton = (ImageView) findViewById(R.id.btn_textStyle);
        fontLayout = (LinearLayout) findViewById(R.id.fontLayout);
        colorLayout = (LinearLayout) findViewById(R.id.colorLayout);
        styleLayout = (LinearLayout) findViewById(R.id.textStyleLayout);
        normalBoldButton = (ImageView) findViewById(R.id.btn_normal_bold_font);
        singleColorButton = (ImageView) findViewById(R.id.btn_singleColor);
        singleColorSelected = (ImageView) findViewById(R.id.btn_singleColor_seleted);
        multiColorButton = (ImageView) findViewById(R.id.btn_multiColor);
        multiColorSelected = (ImageView) findViewById(R.id.btn_multiColor_seleted);

        cancelButton.setOnClickListener(buttonListener);
        doneButton.setOnClickListener(buttonListener);
        okButton.setOnClickListener(buttonListener);
        inputButton.setOnClickListener(buttonListener);
        fontButton.setOnClickListener(buttonListener);
        colorButton.setOnClickListener(buttonListener);
        styleButton.setOnClickListener(buttonListener);
        normalBoldButton.setOnClickListener(buttonListener);
        singleColorButton.setOnClickListener(buttonListener);
        multiColorButton.setOnClickListener(buttonListener);
        fontItems.clear();
        String[] itemArray = getResources().getStringArray(R.array.FontFamily);
        for (int i = 0; i < itemArray.length; i++)
        {
            // Each name in the FontFamily array becomes an unselected item. The first item is
            // marked selected below to match the typeface applied at the end of onCreate.
            fontItems.add(new FontItem(itemArray[i], false));
        }

        colorItems.clear();
        String[] colorItemArray = getResources().getStringArray(R.array.colorArray);
        for (int i = 0; i < colorItemArray.length; i++)
        {
            colorItems.add(new ColorItem(colorItemArray[i], false));
        }
        fontAdapter = new FontAdapter(getActivityContext());
        fontGallery = (Gallery) findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        // The size check keeps an empty array from throwing here, but later getItemAt(0) calls
        // still expect at least one font and one color.
        if (fontItems.size() > 0)
        {
            fontItems.get(0).selected = true;
        }
        fontAdapter.setItems(fontItems);
        fontGallery.setOnItemClickListener(fontItemListener);

        colorAdapter = new ColorAdapter(getActivityContext());
        colorGallery = (Gallery) findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);
        if (colorItems.size() > 0)
        {
            colorItems.get(0).selected = true;
        }
        colorAdapter.setItems(colorItems);
        colorGallery.setOnItemClickListener(colorItemListener);
        
        // The two color slots start as the first two colors, so the color array is expected to
        // hold at least two entries. The swatch buttons are tinted to match, and a parse failure
        // is only logged.
        textColor =  colorAdapter.getItemAt(0).color;
        secondTextColor =  colorAdapter.getItemAt(1).color;
		try {
			singleColorButton.setColorFilter(Color.parseColor(textColor));
			multiColorButton.setColorFilter(Color.parseColor(secondTextColor));
		} catch (Exception e) {
			 Logger.logException(e);
		}

        // set value for shadow
        shadowColorAdapter = new ColorAdapter(getActivityContext());
        shadowColorGallery = (Gallery) findViewById(R.id.shadowcolorGallery);
        shadowColorGallery.setAdapter(shadowColorAdapter);
        // The shadow gallery gets the same colorItems list as the text-color gallery, so selection
        // flags set by either listener appear in both. Taking index 20 as the default shadow color
        // expects at least 21 color entries.
        shadowColorAdapter.setItems(colorItems);
        shadowColorGallery.setOnItemClickListener(shadowColorListener);
        shadowColor = shadowColorAdapter.getItemAt(20).color;

        // All four seek bars share seekBarListener, which tells them apart by view id.
        sizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        opacitySeekBar = (SeekBar) findViewById(R.id.textOpacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        shadowXYSeekBar = (SeekBar) findViewById(R.id.shadwoXYSeekBar);
        shadowXYSeekBar.setOnSeekBarChangeListener(seekBarListener);
        shadowRadiusSeekBar = (SeekBar) findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);

        colorCheckBox = (CheckBox) findViewById(R.id.colorCheckBox);
        colorCheckBox.setOnClickListener(colorToggleListener);
		
        // Applies the first font's asset typeface and the starting color. singleColorMode is still
        // true here, so the first branch runs and paints a gradient from textColor to itself. A
        // missing font asset or an unreadable color is printed, and the preview keeps its
        // defaults.
        try
        {
            typeface = Typeface.createFromAsset(getActivityContext().getAssets(), fontAdapter.getItemAt(0).fontPath);
            textPreview.setTypeface(typeface);
            if(singleColorMode){
            	applyGradient(textColor, textColor);
            }else{
            	applyGradient(textColor, secondTextColor);
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (AppUtils.isNetworkAvailable(getActivityContext()))
        {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }
    }
    
    View.OnClickListener colorToggleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Checked switches to two-color mode and redraws with both slots. Unchecked goes back
			// to a single color, keeping secondTextColor for later.
			boolean checked = ((CheckBox) v).isChecked();
			
			if (checked){
				singleColorMode = false;
				applyGradient(textColor, secondTextColor);
			}else{
				singleColorMode = true;
				applyGradient(textColor, textColor);
			}
		}
	};

    @Override
    public void onDestroy()
    {
        try
        {
            // A failure in onLeaveScreen is logged, so super.onDestroy still runs.
            onLeaveScreen(true);
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }

        super.onDestroy();
    }

    View.OnClickListener buttonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every click resets the counter preference to 0 and then calls updateCounters. A
            // failure is logged and does not block the click.
            try
            {
                AppUtils.setIntPreference(getActivityContext(), AppUtils.COUNTER_KEY, 0);
                AppUtils.updateCounters(getActivityContext());
            }
            catch (Exception e)
            {
                Logger.logException(e);
            }

            trackClick();

            boolean hasError = false;
            // Without permission, the click only requests AppConstants.PERMISSIONS and does
            // nothing else, so the user has to tap again after granting it. This applies to every
            // button, cancel included.
            if (!isPermissionGranted())
            {
                requestPermission(AppConstants.PERMISSIONS);
                hasError = true;
            }

            if (!hasError)
            {
                if (v == okButton || v == doneButton)
                {
                    // A fixed file name in the app's private files directory, so each export
                    // overwrites the one before.
                    outputFile = new File(getFilesDir(), "Nature_1.png");
                    Intent i = new Intent();
                    i.putExtra("text_path", saveTextImage());
                    setResult(RESULT_OK, i);
                    finish();
                }
                else 
                	if (v == cancelButton)
                	{
                		setResult(RESULT_CANCELED);
                		finish();
                	}
                	else 
                		if (v == inputButton)
                		{
                			showTextInputDialog();
                		}
                		else 
                			if (v == fontButton)
                			{
                				// The font, color and style panels show one at a time.
                				// hideStyleLayouts hides all three and resets their icons, and
                				// then one panel is shown with its hover icon.
                				hideStyleLayouts();
		                		fontLayout.setVisibility(View.VISIBLE);
		                		fontButton.setImageResource(R.drawable.btn_text_style_hover);
                			}
                			else 
                				if (v == colorButton)
                				{
                					hideStyleLayouts();
                					colorLayout.setVisibility(View.VISIBLE);
				                	singleColorSelected.setVisibility(View.VISIBLE);
				                	colorButton.setImageResource(R.drawable.btn_paint_hover);
                				}
                				else 
                					if (v == styleButton)
                					{
                						hideStyleLayouts();
						                styleLayout.setVisibility(View.VISIBLE);
						                styleButton.setImageResource(R.drawable.btn_text_glow_hover);
                					}
                					else 
                						if (v == normalBoldButton)
                						{
                							showFontStyleDialog();
                						}
                						else 
                							if (v == singleColorButton)
                							{
                								// Only chooses the slot the next color pick edits.
                								// Whether one or two colors are drawn stays as
                								// colorCheckBox set it.
                								singleColorSelected.setVisibility(View.VISIBLE);
                								multiColorSelected.setVisibility(View.GONE);
                								firstColorSelected = true;
                								singleColorButton.setImageResource(R.drawable.btn_color1_hover);
                								multiColorButton.setImageResource(R.drawable.btn_color2);
                							}
                							else
                								if(v== multiColorButton)
                								{
                									Logger.debug("22", "22222222--");
                                					multiColorSelected.setVisibility(View.VISIBLE);
                									singleColorSelected.setVisibility(View.GONE);
                									firstColorSelected= false;
                									singleColorButton.setImageResource(R.drawable.btn_color1);
                									multiColorButton.setImageResource(R.drawable.btn_color2_hover);
                								}
            }
        }
    };

    AdapterView.OnItemClickListener fontItemListener = new AdapterView.OnItemClickListener()
    {
    	
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Single selection: clear every flag, set the tapped one, and pass the list to the
            // adapter again. The preview then takes the plain typeface loaded from the tapped
            // item's asset path.
            for (int i = 0; i < fontItems.size(); i++)
            {
                fontItems.get(i).selected = false;
            }

            fontItems.get(position).selected = true;
            fontAdapter.setItems(fontItems);
            typeface = Typeface.createFromAsset(getActivityContext().getAssets(), fontAdapter.getItemAt(position).fontPath);
			textPreview.setTypeface(typeface);
        }
    };

    AdapterView.OnItemClickListener colorItemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	// Uses the same clear-then-mark single selection as the font gallery, on the list
        	// shared with the shadow gallery.
        	Log.i("check", "in textcolor text"+position);
            for (int i = 0; i < colorItems.size(); i++)
            {
                colorItems.get(i).selected = false;
            }

            colorItems.get(position).selected = true;
            colorAdapter.setItems(colorItems);
            
            // For example, after tapping the second slot button, firstColorSelected is false, so a
            // pick at position 5 replaces secondTextColor and leaves textColor as it was. In
            // single-color mode the preview then looks the same and only the second swatch is
            // retinted.
            if (firstColorSelected)
            {
                textColor = colorAdapter.getItemAt(position).color;
            }
            else
            {
                secondTextColor = colorAdapter.getItemAt(position).color;
            }
            
            if(singleColorMode){
            	applyGradient(textColor, textColor);
            }else{
            	applyGradient(textColor, secondTextColor);
            }
			
			// The swatch tints follow the current slot colors. An unreadable color string is
			// logged instead of thrown.
			try {
				singleColorButton.setColorFilter(Color.parseColor(textColor));
				multiColorButton.setColorFilter(Color.parseColor(secondTextColor));
			} catch (Exception e) {
				Logger.logException(e);
			}

        }
    };

    AdapterView.OnItemClickListener shadowColorListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            for (int i = 0; i < colorItems.size(); i++)
            {
                colorItems.get(i).selected = false;
            }

            // Marks the tapped color in the shared colorItems list, so the text-color gallery sees
            // the same selection.
            colorItems.get(position).selected = true;
            shadowColorAdapter.setItems(colorItems);
            shadowColor = shadowColorAdapter.getItemAt(position).color;
            // Clearing the shader draws the text in textColor alone, so a two-color gradient is
            // gone until a color pick or the checkbox calls applyGradient again. The new shadow
            // keeps the stored radius and offset.
            textPreview.getPaint().setShader(null);
            textPreview.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
            textPreview.setTextColor(Color.parseColor(textColor));
            textPreview.invalidate();
        }
    };

    SeekBar sizeSeekBar, opacitySeekBar, shadowXYSeekBar, shadowRadiusSeekBar;

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
		public void onStopTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            switch (seekBar.getId()) {
                case R.id.seekBar:
                    // Progress becomes the size directly, so progress 0 gives a text size of 0.
                    textSize = progress;
                    textPreview.setTextSize(textSize);
                    break;

                case R.id.textOpacitySeekBar:
                    {
                        try
                        {
                            // Progress 50 gives alpha 0.5. View alpha fades the whole preview,
                            // shadow included.
                            float fAlpha = progress / 100.f;
                            textPreview.setAlpha(fAlpha);
                        }
                        catch (Exception e)
                        {
                            Logger.logException(e);
                        }
                        break;
                    }
                case R.id.shadowRadiosSeekBar:
                    // Integer division: progress 23 gives radius 4, and any progress below 5 gives
                    // 0. A radius of 0 makes setShadowLayer remove the shadow.
                    shadowRadius = progress / 5;
                    textPreview.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    textPreview.invalidate();
                    break;
                case R.id.shadwoXYSeekBar:
                    {
                    // Maps progress onto one signed offset used for both x and y. Progress 0 gives
                    // -10, 50 gives 0 and 100 gives 10, so the shadow moves along the diagonal,
                    // up-left or down-right.
                    shadowOffset = (progress/5) - 10;
                    textPreview.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    textPreview.invalidate();
                    break;
                    }
            }
        }
    };

    /**
     * Builds a vertical LinearGradient from y = textSize to y = 2 * textSize, clamped beyond both
     * ends. With textSize 30, text above y 30 gets colorStart and text below y 60 gets colorEnd.
     * The span is fixed when this method runs, so a later size change keeps the old span until the
     * next call.
     */
    public void applyGradient(String colorStart,String colorEnd ){
    	// vertical gradient spanning from one text size to two text sizes down
    	Shader shader = new LinearGradient(0, textSize, 0, textSize * 2, new int[]
        {
                Color.parseColor(colorStart), Color.parseColor(colorEnd)
        }, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
		textPreview.getPaint().setShader(shader);
	    textPreview.getPaint().setStrokeWidth(5);
	    textPreview.invalidate();
    }

    /**
     * Dismisses the dialog if it is showing, cancels it, and sets the field to null so the next
     * dialog starts clean. Exceptions are logged, not thrown.
     */
    private void dismissDialog()
    {
        try
        {
            if (dialog != null)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

                dialog.cancel();
                dialog = null;
            }
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    /**
     * Opens a non-cancelable dialog whose EditText is prefilled with the current preview text, so
     * only its buttons close it. OK copies the field into textPreview, and Cancel just closes.
     */
    private void showTextInputDialog() {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getActivityContext()));
            builder.setTitle(R.string.enter_text);
            builder.setCancelable(false);

            final EditText inputField = new EditText(getActivityContext());
            inputField.setHint(R.string.enter_your_text);
            inputField.setHintTextColor(Color.BLACK);
            inputField.setTextColor(Color.BLACK);
            inputField.setText(textPreview.getText().toString());
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(inputField);

            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        String value = inputField.getText().toString();
                        try {
                            textPreview.setText(value);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        // Here dialog is the callback parameter, not the field. The field keeps
                        // its reference until the next dismissDialog.
                        if (dialog != null) dialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });

            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });

            dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    private void showFontStyleDialog()
    {
        try
        {
            dismissDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getActivityContext()));
            builder.setTitle(R.string.titlefontstyle);
            // fontStyleIndex preselects the last choice. Index 0 is NORMAL, 1 is BOLD, 2 is ITALIC
            // and 3 is BOLD_ITALIC, and any other index falls through to NORMAL. Each style is
            // applied on top of the current typeface.
            builder.setSingleChoiceItems(R.array.FontStyle, fontStyleIndex, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int indexSelected)
                {
                    if (indexSelected == 3)
                    {
                        fontStyleIndex = 3;
                        textPreview.setTypeface(textPreview.getTypeface(), Typeface.BOLD_ITALIC);
                        textPreview.invalidate();
                    }
                    else
                        if (indexSelected == 2)
                        {
                            fontStyleIndex = 2;
                            textPreview.setTypeface(textPreview.getTypeface(), Typeface.ITALIC);
                            textPreview.invalidate();
                        }
                        else
                            if (indexSelected == 1)
                            {
                                fontStyleIndex = 1;
                                textPreview.setTypeface(textPreview.getTypeface(), Typeface.BOLD);
                                textPreview.invalidate();
                            }
                            else
                            {
                                fontStyleIndex = 0;
                                // Typeface.create with NORMAL takes the plain variant of the
                                // current family, so an earlier bold or italic style is dropped
                                // instead of carried over.
                                textPreview.setTypeface(Typeface.create(textPreview.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                                textPreview.invalidate();
                            }
                    // Closes the dialog after a single choice and clears the field.
                    dismissDialog();
                }
            });

            dialog = builder.create();
            dialog.show();

        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }
   
	/**
	 * Lays out textLayout at its last measured size and takes its drawing cache as a bitmap. It
	 * writes that bitmap as a PNG at quality 100 to outputFile, which must already be set. A write
	 * failure is logged, and the file is still scanned and its path returned.
	 */
	private String saveTextImage()
    {
    	 textLayout.setDrawingCacheEnabled(true);
         textLayout.layout(0, 0, textLayout.getMeasuredWidth(), textLayout.getMeasuredHeight());
         Bitmap bImage = textLayout.getDrawingCache(true);

        try
        {
            AppUtils.writeBitmap(bImage, outputFile, Bitmap.CompressFormat.PNG, 100);
        }
        catch (IOException e)
        {
            Logger.logException(e);
        }

        AppUtils.scanFile(getActivityContext(), outputFile);
        Logger.debug(className, "text_path:" + outputFile.getAbsolutePath());
        return outputFile.getAbsolutePath();
    }
	
	/**
	 * Hides all three style panels and resets their button icons to the normal state. Callers then
	 * show a single panel.
	 */
	private void hideStyleLayouts(){
		colorLayout.setVisibility(View.GONE);
		fontLayout.setVisibility(View.GONE);
        styleLayout.setVisibility(View.GONE);
        
        fontButton.setImageResource(R.drawable.btn_text_style);
        colorButton.setImageResource(R.drawable.btn_paint);
        styleButton.setImageResource(R.drawable.btn_text_glow);
	}
}

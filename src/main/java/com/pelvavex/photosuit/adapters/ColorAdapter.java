/*
 * Fills a Gallery of colour swatches for the text screen. Each swatch is a 40 dp square ImageView
 * filled with the item's colour and inset by an eighth of its side, so its background shows as a
 * frame: SELECTED_COLOR for the picked item and light grey for the others.
 */
package com.pelvavex.photosuit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pelvavex.photosuit.models.ColorItem;

/**
 * Colour swatches of the text screen, the picked one framed.
 */
public class ColorAdapter extends ItemAdapter<ColorItem> {

    public ColorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 40 dp in pixels, truncated. At density 2 this gives 80 px, so the padding is 80 / 8 = 10
        // px per side.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setPadding(size / 8, size / 8, size / 8, size / 8);
        ColorItem item = getItemAt(position);
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so every
        // item's colour must be a valid colour string.
        view.setImageDrawable(new ColorDrawable(Color.parseColor(item.color)));
        view.setBackgroundColor(item.selected ? SELECTED_COLOR : Color.LTGRAY);
        return view;
    }
}

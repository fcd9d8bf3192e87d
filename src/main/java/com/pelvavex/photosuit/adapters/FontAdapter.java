/*
 * Renders each font choice as a 56 dp square TextView that shows "Aa" in the item's asset font.
 * The picked font is white on SELECTED_COLOR and the others are black on light grey. A recycled
 * TextView is reused, and every property is set again so a reused view never keeps another item's
 * look.
 */
package com.pelvavex.photosuit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.pelvavex.photosuit.models.FontItem;

/**
 * A sample of each font of the text screen, the picked one highlighted.
 */
public class FontAdapter extends ItemAdapter<FontItem> {

    public FontAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        // 22 is in sp, the unit setTextSize(float) uses.
        view.setTextSize(22);
        view.setText("Aa");
        FontItem item = getItemAt(position);
        // The typeface is loaded from assets each time a view is bound, with no caching here, so
        // fontPath must name a font asset.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), item.fontPath));
        view.setTextColor(item.selected ? Color.WHITE : Color.BLACK);
        view.setBackgroundColor(item.selected ? SELECTED_COLOR : Color.LTGRAY);
        return view;
    }
}

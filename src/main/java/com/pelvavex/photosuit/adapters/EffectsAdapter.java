/*
 * Supplies the editor's filter list with one 72 dp square ImageView per filter. A recycled
 * ImageView is reused and all of its properties are set again. It shows the drawable whose
 * resource name equals the item's name, on a SELECTED_COLOR ground for the applied filter and a
 * transparent one otherwise.
 */
package com.pelvavex.photosuit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvavex.photosuit.models.FilterItem;

/**
 * The editor's filter list: each filter's thumbnail drawable, the applied one on a coloured ground.
 */
public class EffectsAdapter extends ItemAdapter<FilterItem> {

    public EffectsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // At density 1.5, 72 dp gives 108 px and a padding of 108 / 12 = 9 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        view.setPadding(size / 12, size / 12, size / 12, size / 12);
        FilterItem item = getItemAt(position);
        // getIdentifier looks the drawable up by name at run time and returns 0 when no drawable
        // has that name, so filter names must match drawable names.
        view.setImageResource(context.getResources().getIdentifier(item.name, "drawable", context.getPackageName()));
        view.setBackgroundColor(item.selected ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}

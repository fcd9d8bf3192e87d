package com.pelvavex.photosuit.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the items of a picker; setItems redraws it with their selected marks.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    /** Background of the selected item's view. */
    static final int SELECTED_COLOR = 0xFF00695C;

    protected final Context context;
    private final List<T> items = new ArrayList<T>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Lays the adapter's items out left to right inside a horizontal scroll container. It recreates
 * every item view from scratch when the adapter is replaced or when the registered observer
 * reports a change. Each item view gets its own click listener that reports its position and
 * adapter id through performItemClick. Views are not recycled: each rebuild asks the adapter for a
 * fresh view for every item.
 */
package com.android.hlistview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

// Horizontal scrolling list: a HorizontalScrollView holding a row of the adapter's item views,
// rebuilt whenever the adapter is set or its data changes; item clicks go to the listener.
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    /**
     * Both a change and an invalidation rebuild the whole row, so the shown items follow the
     * adapter's current count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The wrap-content width lets the row grow wider than the screen, which gives the scroll
        // container something to scroll.
        scroll.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter first stops its later changes from rebuilding the row for
        // an adapter no longer shown.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own position rather than
            // the loop counter.
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            row.addView(item);
        }
    }
}

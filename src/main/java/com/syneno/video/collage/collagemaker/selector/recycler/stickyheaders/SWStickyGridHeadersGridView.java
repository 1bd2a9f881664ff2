/*
 * Wraps a sectioned adapter in SectionAdapter, which lays each section out as a header cell,
 * filler cells to finish that row, the section's items, and fillers to finish its last row. The
 * header cell is a HeaderRow that measures itself as wide as the whole row, so it covers the
 * invisible fillers beside it. The wrapper listens to the wrapped adapter and rebuilds its cell
 * table on each change, and also when the column count is set. Clicks are mapped from grid cells
 * back to the wrapped adapter's positions, and clicks on headers or fillers are dropped.
 */
package com.syneno.video.collage.collagemaker.selector.recycler.stickyheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Grid whose sections (see StickyHeadersAdapter) each start on a new row under a full-width header
 * row. The adapter set here is wrapped; getLocalListAdapter returns it, and item clicks report
 * positions in it. Other adapters are shown as a plain grid.
 */
public class SWStickyGridHeadersGridView extends GridView {
    private ListAdapter localAdapter;
    private SectionAdapter sectionAdapter;
    private int columns;
    private OnItemClickListener itemClickListener;

    public SWStickyGridHeadersGridView(Context context) {
        super(context);
    }

    public SWStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SWStickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListAdapter getLocalListAdapter() {
        return localAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The previous wrapper registered its observer on the previous adapter, so it is removed
        // there before the new adapter replaces it.
        if (sectionAdapter != null) {
            localAdapter.unregisterDataSetObserver(sectionAdapter.observer);
        }
        localAdapter = adapter;
        sectionAdapter = adapter instanceof StickyHeadersAdapter ? new SectionAdapter((StickyHeadersAdapter) adapter) : null;
        super.setAdapter(sectionAdapter != null ? sectionAdapter : adapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
        if (sectionAdapter != null) {
            // The cell layout depends on the column count, so a change rebuilds the table and
            // notifies the grid.
            sectionAdapter.observer.onChanged();
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a grid cell to a wrapped position; headers and fillers map to negative
                // values and are not reported.
                int local = sectionAdapter == null ? position : sectionAdapter.entries.get(position);
                if (local >= 0) {
                    itemClickListener.onItemClick(parent, view, local, id);
                }
            }
        });
    }

    private int columnCount() {
        // A count of 0 or below, as before setNumColumns or with GridView's auto-fit, is treated
        // as one column.
        return Math.max(1, columns);
    }

    /**
     * One entry per grid cell: a local position, -1 for an empty filler cell, or -2 - p for the
     * header of the section that starts at local position p.
     */
    private class SectionAdapter extends BaseAdapter {
        final StickyHeadersAdapter local;
        final ArrayList<Integer> entries = new ArrayList<>();
        View lastView;
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        SectionAdapter(StickyHeadersAdapter local) {
            this.local = local;
            local.registerDataSetObserver(observer);
            rebuild();
        }

        /**
         * Example with 3 columns and header ids A,A,A,A,B: the cells are -2,-1,-1, 0,1,2, 3,-1,-1,
         * -6,-1,-1, 4,-1,-1. Equal ids that are not adjacent start separate sections.
         */
        void rebuild() {
            entries.clear();
            int n = columnCount();
            int count = local.getCount();
            for (int p = 0; p < count; ) {
                long id = local.getHeaderId(p);
                entries.add(-2 - p);
                for (int i = 1; i < n; i++) {
                    entries.add(-1);
                }
                int inSection = 0;
                while (p < count && local.getHeaderId(p) == id) {
                    entries.add(p++);
                    inSection++;
                }
                // Pads the section's last row so the next header starts a new row.
                for (; inSection % n != 0; inSection++) {
                    entries.add(-1);
                }
            }
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            int e = entries.get(position);
            return e >= 0 ? local.getItem(e) : null;
        }

        @Override
        public long getItemId(int position) {
            int e = entries.get(position);
            return e >= 0 ? local.getItemId(e) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int e = entries.get(position);
            return e >= 0 && local.isEnabled(e);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra view types: the local count for header rows and that count plus one for
            // fillers, so recycled views never cross kinds.
            return local.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int e = entries.get(position);
            if (e >= 0) {
                return local.getItemViewType(e);
            }
            return local.getViewTypeCount() + (e == -1 ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int e = entries.get(position);
            if (e >= 0) {
                lastView = local.getView(e, convertView, parent);
                return lastView;
            }
            if (e == -1) {
                Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
                // Fillers take the height of the cell before them in the row, so the row keeps it.
                filler.target = lastView;
                return filler;
            }
            HeaderRow row = convertView instanceof HeaderRow ? (HeaderRow) convertView : new HeaderRow(getContext());
            // The current header child is offered to getHeaderView for reuse and is swapped only
            // when a different view comes back.
            View old = row.getChildCount() > 0 ? row.getChildAt(0) : null;
            View header = local.getHeaderView(-2 - e, old, row);
            if (header != old) {
                row.removeAllViews();
                row.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Fillers right after a header copy the header row's height.
            lastView = row;
            return row;
        }
    }

    /** Holds a header and measures to the width of all columns, starting at the first one. */
    private class HeaderRow extends FrameLayout {
        HeaderRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = columnCount();
            // Spans the whole row, e.g. 3 columns of 100 px with 8 px horizontal spacing give
            // 3*100 + 2*8 = 316 px.
            int width = MeasureSpec.getSize(widthMeasureSpec) * n + getHorizontalSpacing() * (n - 1);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private static class Filler extends View {
        View target;

        Filler(Context context) {
            super(context);
            // Invisible, so it only reserves space in the row.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Without a target cell, the filler has zero height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), target == null ? 0 : target.getMeasuredHeight());
        }
    }
}

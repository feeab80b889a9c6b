/*
 * Pages a list of Optional products four rows at a time and adds a final row that moves to the
 * next page when there are more than four. Row clicks go to PageClickListener or
 * OptionalClickListener, each given this adapter. The chosen product is kept in the static
 * selectedLocalId, so it outlives any one adapter.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.calrenor.day.api.SourceConstants;
import cn.calrenor.day.entity.Optional;

/**
 * The guess game's quote settings, the product chosen for the small quote window
 * (selectedLocalId), and the adapter that lists the optional products to choose it from, one page
 * at a time ("next batch" row at the end).
 */
public class AppConstants extends BaseAdapter {

    /** The guess game settles on daily candles of this product. */
    public static final String INTERVAL = "day";
    public static final String SOURCE = SourceConstants.DEFAULT_TYPE;
    public static final String CODE = "AG";

    static final int PAGE_SIZE = 4;

    /** Local id of the product the small window shows. */
    public static int selectedLocalId;

    /** Told the new page index after the "next batch" row is pressed. */
    public interface OnPageChangeListener {
        void onPageChanged(int pageIndex);
    }

    final Context context;
    final List<Optional> items;
    int pageIndex;
    OnPageChangeListener listener;

    public AppConstants(Context context, List<Optional> items, OnPageChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    int pageStart() {
        // Ceiling division: 9 items give (9+3)/4 = 3 pages.
        int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        // pageIndex wraps modulo the page count: with 3 pages, index 4 starts at (4%3)*4 = 4. An
        // empty list starts at 0, which avoids a division by zero.
        return pages == 0 ? 0 : (pageIndex % pages) * PAGE_SIZE;
    }

    int rowsOnPage() {
        // The last page may be short: with 9 items, page 2 starts at 8 and holds min(4, 1) = 1
        // row.
        return Math.min(PAGE_SIZE, items.size() - pageStart());
    }

    @Override
    public int getCount() {
        // The page-change row appears only when the items don't fit on one page; with exactly 4
        // items there is none.
        return rowsOnPage() + (items.size() > PAGE_SIZE ? 1 : 0);
    }

    @Override
    public Optional getItem(int position) {
        // null marks the page-change row at position rowsOnPage(), and getView relies on it.
        return position < rowsOnPage() ? items.get(pageStart() + position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView convertView is reused; anything else gets a new TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 16, 24, 16);
        Optional item = getItem(position);
        if (item == null) {
            row.setText("换一批");
            row.setTextColor(Color.GRAY);
            // A new listener is set on every bind and replaces the one from the row's earlier use.
            row.setOnClickListener(new PageClickListener(this));
        } else {
            row.setText(item.getTitle());
            // Red marks the product whose local id equals selectedLocalId.
            row.setTextColor(item.getLocalId() == selectedLocalId ? Color.RED : Color.BLACK);
            row.setOnClickListener(new OptionalClickListener(this, item));
        }
        return row;
    }
}

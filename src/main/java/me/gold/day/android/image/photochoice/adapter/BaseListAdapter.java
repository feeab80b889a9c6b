/*
 * A generic BaseAdapter. getView reuses or inflates a row through ListItemHolder.get, then hands
 * the holder and the item to the subclass's convert. Data changes go through updateData, which
 * edits the shared list in place and tells the attached views to redraw.
 */
package me.gold.day.android.image.photochoice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: each row's views are looked up once through a
 * ListItemHolder and bound by convert. The adapter works on the list object it is given.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context context;

    /**
     * This object is modified in place, so the caller that passed it in sees every change.
     */
    protected List<T> list;

    protected int layoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract void convert(ListItemHolder holder, T item);

    /**
     * With replace the rows become data (none for null); otherwise data is appended.
     */
    public void updateData(List<T> data, boolean replace) {
        // Passing the adapter's own list with replace true skips the clear, which would otherwise
        // empty the data before it could be re-added. Only the redraw happens.
        if (replace && data != list) {
            list.clear();
        }
        // Skipping data == list stops addAll from doubling every entry when the adapter's own list
        // is passed back.
        if (data != null && data != list) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem has no such check, so it would still fail on a
        // null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView inflates a new row. Otherwise the holder stored in the recycled row's
        // tag is reused.
        ListItemHolder holder = ListItemHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}

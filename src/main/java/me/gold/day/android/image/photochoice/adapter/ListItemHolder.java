/*
 * Caches one adapter row. The holder inflates the row layout, stores itself in the root view's
 * tag, and keeps each child found with getView by id, so later binds skip findViewById. get either
 * makes a holder or takes it back from a recycled view, and sets the position being bound.
 */
package me.gold.day.android.image.photochoice.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row of a BaseListAdapter: its view, kept as the view's tag, with the child views found so
 * far and the position it shows now.
 */
public class ListItemHolder {

    /**
     * Child views keyed by id. An id that the layout lacks is stored as null, which reads as a
     * miss, so it is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<View>();

    private final View convertView;

    private int position;

    private ListItemHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with the parent but without attaching applies the parent's layout params, and
        // leaves attaching to the list.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static ListItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled convertView must be one made here: its tag is cast to ListItemHolder.
        ListItemHolder holder = convertView == null
                ? new ListItemHolder(context, parent, layoutId) : (ListItemHolder) convertView.getTag();
        // Updated on every bind, because a recycled row shows a different position each time.
        holder.position = position;
        return holder;
    }

    View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /** The row's child view with this id, or null when the layout has none. */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }
}

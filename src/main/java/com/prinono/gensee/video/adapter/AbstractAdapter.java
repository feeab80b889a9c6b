/*
 * Generic list adapter base that stores a Context for subclasses; item access and row binding stay
 * with the subclass.
 */
package com.prinono.gensee.video.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the video room's list adapters: keeps the context and asks the subclass for its row
 * view and view holder.
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected Context context;

    public AbstractAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh row view.
     */
    protected abstract View createView();

    /**
     * Builds the holder that binds to convertView's child views.
     */
    protected abstract AbstractViewHolder createViewHolder(View convertView);
}

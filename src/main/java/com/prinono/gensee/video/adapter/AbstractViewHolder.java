package com.prinono.gensee.video.adapter;

/**
 * The views of one row of an AbstractAdapter.
 */
public abstract class AbstractViewHolder {
}

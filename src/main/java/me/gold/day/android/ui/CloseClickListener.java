/*
 * Click handler that finishes the given ProductManagerActivity, closing that screen whenever the
 * bound view is tapped.
 */
package me.gold.day.android.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ProductManagerActivity activity;

    CloseClickListener(ProductManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Click listener that holds a WpOptionFragment in its callback field.
 */
package me.gold.day.android.ui.transaction;

import android.view.View;

class ClickForwarder implements View.OnClickListener {

    final WpOptionFragment callback;

    ClickForwarder(final WpOptionFragment ac) {
        this.callback = ac;
    }

    @Override
    public void onClick(final View view) {
    }
}

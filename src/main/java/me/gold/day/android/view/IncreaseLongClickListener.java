/*
 * On long press, posts message 1 to the UpDownChooseView handler, which increments the value and
 * re-posts itself; returning true consumes the long click.
 */
package me.gold.day.android.view;

import android.view.View;

class IncreaseLongClickListener implements View.OnLongClickListener {

    final UpDownChooseView owner;

    IncreaseLongClickListener(UpDownChooseView upDownChooseView) {
        this.owner = upDownChooseView;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.handler.sendEmptyMessage(1);
        return true;
    }
}

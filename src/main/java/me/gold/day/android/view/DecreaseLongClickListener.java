/*
 * On long press, posts message 2 to the UpDownChooseView handler, which decrements the value and
 * re-posts itself; returning true consumes the long click.
 */
package me.gold.day.android.view;

import android.view.View;

class DecreaseLongClickListener implements View.OnLongClickListener {

    final UpDownChooseView owner;

    DecreaseLongClickListener(UpDownChooseView upDownChooseView) {
        this.owner = upDownChooseView;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.handler.sendEmptyMessage(2);
        return true;
    }
}

package me.gold.day.android.view;

import android.view.MotionEvent;
import android.view.View;

class IncreaseTouchListener implements View.OnTouchListener {

    final UpDownChooseView owner;

    IncreaseTouchListener(UpDownChooseView upDownChooseView) {
        this.owner = upDownChooseView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Lifting or cancelling the touch stops the repeat. Returning false leaves the long-click
        // detection working.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.handler.removeMessages(1);
        }
        return false;
    }
}

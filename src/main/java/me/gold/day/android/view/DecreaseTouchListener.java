package me.gold.day.android.view;

import android.view.MotionEvent;
import android.view.View;

class DecreaseTouchListener implements View.OnTouchListener {

    final UpDownChooseView owner;

    DecreaseTouchListener(UpDownChooseView upDownChooseView) {
        this.owner = upDownChooseView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL; either one stops the repeat.
        // Returning false leaves the long-click detection working.
        if (event.getAction() == 1 || event.getAction() == 3) {
            owner.handler.removeMessages(2);
        }
        return false;
    }
}

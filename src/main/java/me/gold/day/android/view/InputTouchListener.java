package me.gold.day.android.view;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {

    final EmojiInputPanel inputPanel;

    InputTouchListener(EmojiInputPanel emojiInputPanel) {
        this.inputPanel = emojiInputPanel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN. Returning false lets the field handle the touch normally.
        if (event.getAction() == 0) {
            inputPanel.showKeyboard(true);
        }
        return false;
    }
}

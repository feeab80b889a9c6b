/*
 * Touch listener on the EmojiInputPanel field: on each finger-down it closes the emoji and extra
 * panels and queues the soft keyboard to show.
 */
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
        // Returning false lets the field handle the touch normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputPanel.showKeyboard(true);
        }
        return false;
    }
}

/*
 * Focus-change listener for the EmojiInputPanel's text field; it takes no action on focus changes.
 */
package me.gold.day.android.view;

import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener {

    final EmojiInputPanel inputPanel;

    InputFocusListener(EmojiInputPanel emojiInputPanel) {
        this.inputPanel = emojiInputPanel;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}

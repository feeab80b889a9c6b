/*
 * Records where each edit landed in onTextChanged and, once the text has changed, has MoonUtil
 * turn the emoji keys in that span into images; both callbacks must run, in that order, for the
 * same edit.
 */
package me.gold.day.android.view;

import android.text.Editable;
import android.text.TextWatcher;

import me.gold.day.android.function.p2pmessage.emoji.MoonUtil;

/**
 * Shows each emoji key typed or picked into the panel's input field as its image.
 */
class PanelTextWatcher implements TextWatcher {

    final EmojiInputPanel inputPanel;

    /**
     * Start and length of the text inserted by the latest onTextChanged, read back in
     * afterTextChanged.
     */
    private int start;

    private int count;

    PanelTextWatcher(EmojiInputPanel emojiInputPanel) {
        this.inputPanel = emojiInputPanel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.start = start;
        this.count = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        MoonUtil.replaceEmoticons(inputPanel.context, s, start, count);
    }
}

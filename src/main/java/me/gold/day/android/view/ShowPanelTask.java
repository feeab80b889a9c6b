/*
 * Holds one EmojiInputPanel and calls its toggleEmojiPanel each time it runs, so the toggle can be
 * deferred by posting this task.
 */
package me.gold.day.android.view;

/**
 * Posted by EmojiInputPanel.toggleInputPanel: opens the emoji picker when it is closed and closes
 * it when it is open.
 */
class ShowPanelTask implements Runnable {

    final EmojiInputPanel inputPanel;

    ShowPanelTask(EmojiInputPanel emojiInputPanel) {
        this.inputPanel = emojiInputPanel;
    }

    @Override
    public void run() {
        inputPanel.toggleEmojiPanel();
    }
}

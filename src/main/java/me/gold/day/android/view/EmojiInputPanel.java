/*
 * Switches between an emoji picker, an optional extra panel and the soft keyboard around one text
 * field inside a given container view, so that one is open at a time. Showing any of them first
 * hides the others, then queues its show as a Runnable on a Handler to run after 200 ms. Each hide
 * removes that pending Runnable, so a late post cannot reopen a panel. Emoji picks are written
 * into the field at the cursor, and the field's touch listener calls back into showKeyboard.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.emoji.EmoticonPickerView;
import me.gold.day.android.function.p2pmessage.emoji.IEmoticonSelectedListener;

public class EmojiInputPanel implements IEmoticonSelectedListener {
    private static final String TAG = "VideoRoomInputPanel";
    /**
     * Delay in milliseconds before a queued keyboard or panel show runs, after the hide steps that
     * come before it.
     */
    private static final int DELAY_MS = 200;
    Context context;
    private View container;
    private Handler handler;

    protected LinearLayout panelLayout;
    protected EditText inputEdit;
    protected View emojiButton;
    protected View extraPanel;
    protected EmoticonPickerView emojiPicker;

    /**
     * While false, the next requestInputFocus moves the cursor to the end of the text.
     * hideKeyboard sets it false and requestInputFocus sets it back to true, so the cursor jumps
     * only on the first focus after a hide.
     */
    private boolean focusPending = true;

    public EmojiInputPanel(Context context, View container) {
        this.context = context;
        this.container = container;
        this.handler = new Handler();
        setUp();
    }

    /**
     * The result is the visibility before this call, because the panel task is only posted and
     * runs later; true means the emoji picker or the extra panel was showing.
     */
    public boolean toggleInputPanel(boolean force) {
        boolean shown = (emojiPicker != null && emojiPicker.getVisibility() == View.VISIBLE)
                || (extraPanel != null && extraPanel.getVisibility() == View.VISIBLE);
        postShowPanel(force);

        return shown;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void setUp() {
        // Views must be found before the listeners are bound, because both binding steps use the
        // fields that findViews sets.
        findViews();
        bindEmojiButton();
        bindInputListeners();

        // With false nothing is cleared, so any text already in the field stays.
        clearInput(false);
    }

    private void findViews() {
        emojiButton = container.findViewById(AppResourceIds.IdRes.emoji_button);
        inputEdit = (EditText) container.findViewById(AppResourceIds.IdRes.edittext);
        emojiPicker = (EmoticonPickerView) container.findViewById(AppResourceIds.IdRes.emoticon_picker_view);
    }

    private void bindEmojiButton() {
        emojiButton.setOnClickListener(emojiClickListener);

    }

    private void bindInputListeners() {
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setOnTouchListener(new InputTouchListener(this));
        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
        inputEdit.addTextChangedListener(new PanelTextWatcher(this));
    }

    final void showKeyboard(boolean hideOthers) {
        hideEmojiPanel();
        hideExtraPanel();

        inputEdit.setVisibility(View.VISIBLE);
        // true queues showKeyboardTask to run after DELAY_MS; false closes the keyboard instead,
        // leaving the field visible with no panel open.
        if (hideOthers) {
            handler.postDelayed(showKeyboardTask, DELAY_MS);
        } else {
            hideKeyboard();
        }
    }

    private void hideInputPanel() {
        // GONE hides the field and frees its space, and then the keyboard and both panels are
        // closed.
        inputEdit.setVisibility(View.GONE);

        hideKeyboard();
        hideEmojiPanel();
        hideExtraPanel();
    }

    final void toggleEmojiPanel() {
        if (emojiPicker == null || emojiPicker.getVisibility() == View.GONE) {
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    final void hideEmojiPanel() {
        // Removing the queued show first stops a pending show from making the picker visible again
        // after this hide.
        handler.removeCallbacks(showEmojiTask);
        if (emojiPicker != null) {
            emojiPicker.setVisibility(View.GONE);
        }
    }

    final void hideExtraPanel() {
        handler.removeCallbacks(showExtraTask);
        if (extraPanel != null) {
            extraPanel.setVisibility(View.GONE);
        }
    }

    final void hideKeyboard() {
        // Clearing focusPending makes the next keyboard show put the cursor at the end, and the
        // queued keyboard show is cancelled before the system keyboard is hidden.
        focusPending = false;

        handler.removeCallbacks(showKeyboardTask);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputEdit.clearFocus();
    }

    private void showEmojiPanel() {
        hideKeyboard();
        hideExtraPanel();

        inputEdit.requestFocus();

        // The picker is made visible at once below and again by showEmojiTask after DELAY_MS, and
        // show receives this panel as the listener for onEmojiSelected.
        handler.postDelayed(showEmojiTask, DELAY_MS);

        emojiPicker.setVisibility(View.VISIBLE);
        emojiPicker.show(this);
    }

    public boolean isEmojiPanelShown() {
        return emojiPicker != null && emojiPicker.getVisibility() == View.VISIBLE;
    }

    private void requestInputFocus(EditText et) {
        et.requestFocus();
        if (!focusPending) {
            et.setSelection(et.getText().length());
            focusPending = true;
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(et, 0);
    }

    private void showExtraPanel() {
        hideEmojiPanel();
        hideKeyboard();

        // Unlike the emoji picker, the extra panel is shown only by showExtraTask after DELAY_MS.
        handler.postDelayed(showExtraTask, DELAY_MS);
    }

    private void clearInput(boolean clearText) {
        if (clearText) {
            inputEdit.setText("");
        }
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = inputEdit.getText();
        // The "/DEL" key is sent to the field as a delete key press, so it erases like the
        // keyboard's backspace.
        if (key.equals("/DEL")) {
            inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = inputEdit.getSelectionStart();
            int end = inputEdit.getSelectionEnd();
            // A negative selection is clamped to 0, so with no cursor the emoji goes in at the
            // start. With the cursor at 5 and nothing selected, start = end = 5 and the key is
            // inserted there, while a selection from 2 to 6 is replaced by it.
            start = start < 0 ? 0 : start;
            end = end < 0 ? 0 : end;
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {
    }

    private View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleEmojiPanel();
        }
    };

    private Runnable showEmojiTask = new Runnable() {
        @Override
        public void run() {
            if (emojiPicker != null)
                emojiPicker.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showExtraTask = new Runnable() {
        @Override
        public void run() {
            if (extraPanel != null)
                extraPanel.setVisibility(View.VISIBLE);
        }
    };

    private Runnable showKeyboardTask = new Runnable() {
        @Override
        public void run() {
            // Removing itself drops any duplicate posts still queued, so the focus request and
            // keyboard show run once.
            handler.removeCallbacks(showKeyboardTask);
            requestInputFocus(inputEdit);
        }
    };

    private void postShowPanel(boolean force) {
        // The ShowPanelTask is created once and reused, so posting again while one is pending
        // queues the same task again.
        if (showPanelTask == null) {
            showPanelTask = new ShowPanelTask(this);
        }
        // With force the task runs at once; otherwise it waits the system double-tap timeout.
        final long delayMillis = force ? 0 : ViewConfiguration.getDoubleTapTimeout();

        handler.postDelayed(showPanelTask, delayMillis);
    }

    private Runnable showPanelTask;
}

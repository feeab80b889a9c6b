/*
 * Keeps an UpDownChooseView's value in step with the digits typed into its value field, clamps the
 * value to minValue and maxValue, and notifies the value listener after each edit.
 */
package me.gold.day.android.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {

    final UpDownChooseView owner;

    InputTextWatcher(UpDownChooseView upDownChooseView) {
        this.owner = upDownChooseView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = owner.valueText.getText().toString();
        // An empty field sets the value to minValue at once but leaves the text blank, and queues
        // message 3 to fill in minValue after 3 seconds if the field is still empty.
        if (TextUtils.isEmpty(text)) {
            owner.value = owner.minValue;
            owner.handler.sendEmptyMessageDelayed(3, 3000);
        } else if (text.matches("\\d*")) {
            owner.handler.removeMessages(3);
            int val = Integer.valueOf(text).intValue();
            // Example: with minValue 1 and maxValue 99, typing 150 rewrites the field to 99; that
            // setText runs this watcher again, which then finds 99 in range.
            if (val < owner.minValue) {
                owner.value = owner.minValue;
                owner.valueText.setText(String.valueOf(owner.minValue));
            } else if (val > owner.maxValue) {
                owner.value = owner.maxValue;
                owner.valueText.setText(String.valueOf(owner.maxValue));
            } else {
                owner.value = val;
            }
            owner.valueText.setSelection(String.valueOf(owner.value).length());
        }
        if (owner.valueListener != null) {
            owner.valueListener.onValueChange(owner.value);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
    
}

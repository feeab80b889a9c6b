/*
 * Drives the repeated stepping of an UpDownChooseView. Message 1 adds step and message 2 subtracts
 * it, each re-posting itself every 80 ms until a bound is reached or a touch listener removes it.
 * Message 3 puts minValue back into an empty field.
 */
package me.gold.day.android.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calrenor.day.res.AppResourceIds;

class UpDownRepeatHandler extends Handler {

    final UpDownChooseView owner;

    UpDownRepeatHandler(UpDownChooseView upDownChooseView) {
        this.owner = upDownChooseView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            // Example: with value 95, step 10 and max 100, 105 exceeds the bound, so nothing
            // changes and the repeat ends.
            if (owner.value + owner.step <= owner.maxValue) {
                owner.value += owner.step;
                if (owner.valueListener != null) {
                    owner.valueListener.onValueChange(owner.value);
                }
                owner.valueText.setText(owner.value + (owner.showPercent ? "%" : ""));
                owner.handler.sendEmptyMessageDelayed(1, 80L);
            }
        } else if (message.what == 2) {
            if (owner.value - owner.step >= owner.minValue) {
                owner.value -= owner.step;
                if (owner.valueListener != null) {
                    owner.valueListener.onValueChange(owner.value);
                }
                // A value of zero or below is shown as a resource string instead of a number.
                if (owner.value > 0) {
                    owner.valueText.setText(owner.value + (owner.showPercent ? "%" : ""));
                } else {
                    owner.valueText.setText(owner.mContext.getResources()
                            .getString(AppResourceIds.ResString.str_wp_updown_noset));
                }
                owner.handler.sendEmptyMessageDelayed(2, 80L);
            }
        } else if (message.what == 3) {
            // The field is checked again when the message arrives, because typing during the
            // 3-second wait may have filled it.
            if ((TextUtils.isEmpty(owner.valueText.getText().toString()))) {
                owner.value = owner.minValue;
                owner.valueText.setText(String.valueOf(owner.minValue));
            }
        }
    }
}

/*
 * Eases a PickerScrollView's scrollOffset toward zero in steps of 2, then stops its scroll task
 * and reports the selection.
 */
package me.gold.day.android.view;

import android.os.Handler;
import android.os.Message;

class InertiaHandler extends Handler {

    final PickerScrollView owner;

    InertiaHandler(PickerScrollView pickerScrollView) {
        this.owner = pickerScrollView;
    }

    @Override
    public void handleMessage(Message message) {
        // Example: 7 becomes 5, 3 and then 1, which is under 2 and snaps to 0; notifySelected runs
        // once because scrollTask is then null.
        if (Math.abs(owner.scrollOffset) < 2.0F) {
            owner.scrollOffset = 0;
            if (owner.scrollTask != null) {
                owner.scrollTask.cancel();
                owner.scrollTask = null;
                owner.notifySelected();
            }
        } else {
            owner.scrollOffset -= owner.scrollOffset / Math.abs(owner.scrollOffset) * 2;
        }
        owner.invalidate();
    }
}

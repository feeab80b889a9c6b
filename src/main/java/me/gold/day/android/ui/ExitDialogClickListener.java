/*
 * Handles the button of the dialog shown by ExpiredExitTask: it calls doMyfinish on the task's
 * activity, then dismisses the dialog.
 */
package me.gold.day.android.ui;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final ExpiredExitTask task;

    ExitDialogClickListener(ExpiredExitTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.doMyfinish();
        dialog.dismiss();
    }
}

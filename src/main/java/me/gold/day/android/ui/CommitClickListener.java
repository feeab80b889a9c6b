/*
 * Checks the form in a fixed order (name, code sent, code entered) and shows only the first
 * failure. When all three pass, it saves the entries on the activity and submits.
 */
package me.gold.day.android.ui;

import android.view.View;

/**
 * Checks the lead form and submits it for the mobile the code was sent to.
 */
class CommitClickListener implements View.OnClickListener {
    final MeKaiHuActivity activity;

    CommitClickListener(MeKaiHuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.nameEdit.getText().toString().trim();
        String code = activity.codeEdit.getText().toString().trim();
        if (name.length() == 0) {
            activity.showCusToast("请输入姓名");
        } else if (activity.phone == null || activity.codeKey == null) {
            activity.showCusToast("请先获取验证码");
        } else if (code.length() == 0) {
            activity.showCusToast("请输入验证码");
        } else {
            // The entries are saved on the activity before submit is called.
            activity.savedName = name;
            activity.savedPhone = activity.phone;
            activity.savedQq = activity.qqEdit.getText().toString().trim();
            activity.submit(activity.phone, code);
        }
    }
}

/*
 * Opens a QQ chat through the mqqwpa URL scheme, then closes the dialog it was given. If starting
 * the activity throws, for example when no app handles the scheme, it shows a toast asking the
 * user to install QQ.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class YssQqContactClickListener implements View.OnClickListener {

    final PersonalYSSOnlineAccountActivity activity;
    final Dialog dialog;

    YssQqContactClickListener(PersonalYSSOnlineAccountActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            String qqNum = "123456789";
            if (TextUtils.isEmpty(qqNum)) {
                // This early return would skip the dismiss below and leave the dialog open.
                return;
            }
            // The {qq} placeholder in the template is replaced with the number to form the chat
            // URI.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin={qq}".replace("{qq}", qqNum);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            activity.showCusToast("请安装最新版QQ！");
            e.printStackTrace();
        }

        // Runs after both the success and the caught-failure paths.
        dialog.dismiss();
    }

}

/*
 * Checks the phone number typed on the registration screen. When it passes, this screen is
 * replaced by the verification-code screen, which receives the number.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.liveroom.util.ContentHelper;

class ReginputPhoneNextListener implements View.OnClickListener {
    final ReginputPhoneAct owner;

    ReginputPhoneNextListener(ReginputPhoneAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.phoneEdit.getText() == null)
            owner.showCusToast("请输入手机号！");
        else {
            String phone = owner.phoneEdit.getText().toString();
            // Empty or whitespace-only input gets the same prompt as missing text.
            if ((phone == null) || (phone.trim().length() == 0))
                owner.showCusToast("请输入手机号！");
            else {
                // The trimmed value is both checked and sent, so surrounding spaces are not passed
                // to the next screen.
                phone = phone.trim();
                if (!ContentHelper.isPhoneNumber(phone))
                    owner.showCusToast("请输入正确的手机号！");
                else {
                    // Finishing first takes this screen off the back stack, so backing out of the
                    // code screen skips it.
                    owner.finish();
                    owner.startActivity(
                            new Intent(owner.activity, ReginputValicodeAct.class)
                                    .putExtra("phone", phone));
                }
            }
        }
    }
}

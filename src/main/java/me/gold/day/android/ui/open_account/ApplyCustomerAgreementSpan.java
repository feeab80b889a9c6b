/*
 * A tappable link that opens the customer agreement page in WebActivity, filled with the
 * applicant's details. The span is drawn in the app's selected color without underline. On tap,
 * the placeholders in the page address are replaced with URL-encoded values from the activity's
 * extras and the address field.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class ApplyCustomerAgreementSpan extends ClickableSpan {
    final PersonalDJSOnlineAccountApplyActivity activity;

    ApplyCustomerAgreementSpan(PersonalDJSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.context.getResources().getColor(AppResourceIds.ColorRes.app_common_selected));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.context, WebActivity.class);


        String url = "http://mobile.brokerage.example/protocol/openaccount/dl_kehuxieyi.html" +
                "?realName={realName}" +
                "&address={address}" +
                "&phoneNumber={phoneNumber}" +
                "&email={email}";

        // Without extras the braces stay in the address as written. The address is read from the
        // form field at tap time, so edits made after the screen opened are included.
        if (null != activity.extras) {
            final String realName = StringUtils.valueOrDefault(activity.extras.getString("name"), "");
            final String customerAddress = ((EditText) activity.findViewById(AppResourceIds.IdRes.edit_account_address)).getText().toString();
            final String address = StringUtils.valueOrDefault(customerAddress, "");
            final String phoneNumber = StringUtils.valueOrDefault(activity.extras.getString("phone"), "");
            final String email = StringUtils.valueOrDefault(activity.extras.getString("email"), "");

            // Uri.encode keeps spaces, & and Chinese text from breaking the query; for example a
            // space becomes %20.
            url = url
                    .replace("{realName}", Uri.encode(realName))
                    .replace("{address}", Uri.encode(address))
                    .replace("{phoneNumber}", Uri.encode(phoneNumber))
                    .replace("{email}", Uri.encode(email));
        }

        intent.putExtra("url", url);
        intent.putExtra("title", "客户协议书");
        activity.startActivity(intent);
    }
}

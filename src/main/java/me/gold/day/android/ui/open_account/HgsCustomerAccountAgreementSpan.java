/*
 * A tappable link that opens the customer account agreement page in WebActivity, with the
 * applicant's name, mobile number and address filled into its query. It is drawn in the app's
 * selected color without underline, taking resources from the activity's own activity field.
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

class HgsCustomerAccountAgreementSpan extends ClickableSpan {
    final PersonalHGSOnlineAccountApplyActivity activity;

    HgsCustomerAccountAgreementSpan(PersonalHGSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.activity.getResources().getColor(AppResourceIds.ColorRes.app_common_selected));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.activity, WebActivity.class);

        String url = "http://mobile.brokerage.example/protocol/openaccount/hpme/kehukaihuxieyishu.html" +
                "?realName={realName}" +
                "&phoneNumber={phoneNumber}" +
                "&address={address}";

        // Name and mobile come from the extras under the userName and mobile keys, while the
        // address is read from the form field at tap time. Without extras the braces are left in
        // the query as written.
        if (null != activity.extras) {
            final String realName = StringUtils.valueOrDefault(activity.extras.getString("userName"), "");
            final String phoneNumber = StringUtils.valueOrDefault(activity.extras.getString(
                    "mobile"), "");
            final String address = StringUtils.valueOrDefault(((EditText) activity.findViewById(AppResourceIds.IdRes.edit_account_address)).getText()
                    .toString(), "");

            // Each value is URL-encoded first, so an address with spaces or & cannot break the
            // query string.
            url = url
                    .replace("{realName}", Uri.encode(realName))
                    .replace("{phoneNumber}", Uri.encode(phoneNumber))
                    .replace("{address}", Uri.encode(address));
        }

        intent.putExtra("url", url);
        intent.putExtra("title", "客户开户协议书");
        activity.startActivity(intent);
    }
}

/*
 * A tappable link that opens the risk disclosure page in WebActivity with the applicant's real
 * name in the query. It is drawn in the app's selected color without underline.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class HgsRiskDisclosureSpan extends ClickableSpan {

    final PersonalHGSOnlineAccountApplyActivity activity;

    HgsRiskDisclosureSpan(PersonalHGSOnlineAccountApplyActivity activity) {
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

        String url = "http://mobile.brokerage.example/protocol/openaccount/hpme/fengxiangjieshishu.html" +
                "?realName={realName}";

        // Only the name is filled in, read from extras under userName. With no extras, the
        // {realName} placeholder stays in the address unchanged.
        if (null != activity.extras) {
            final String realName = StringUtils.valueOrDefault(activity.extras.getString("userName"), "");
            // Encoding keeps a name with spaces or non-ASCII characters valid in the query; for
            // example a space becomes %20.
            url = url.replace("{realName}", Uri.encode(realName));
        }

        intent.putExtra("url", url);
        intent.putExtra("title", "风险揭示书");
        activity.startActivity(intent);
    }
}

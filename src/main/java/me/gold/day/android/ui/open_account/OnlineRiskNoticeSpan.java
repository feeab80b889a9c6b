/*
 * A tappable link that opens the risk notice page in WebActivity with a fixed address and title.
 * It is drawn in the app's selected color and, unlike the Apply and Hgs links, keeps its
 * underline.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.WebActivity;

class OnlineRiskNoticeSpan extends ClickableSpan{
    final PersonalOnlineAccountActivity activity;

    OnlineRiskNoticeSpan(PersonalOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.context.getResources().getColor(AppResourceIds.ColorRes.app_common_selected));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.context, WebActivity.class);
        // The address is fixed, so no applicant data is sent with it.
        intent.putExtra("url", "http://mobile.brokerage.example/protocol/openaccount/notify.html");
        intent.putExtra("title", "风险告知书");
        activity.startActivity(intent);
    }
}

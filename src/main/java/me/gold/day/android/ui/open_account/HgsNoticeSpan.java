/*
 * A tappable link that opens a fixed notice page in WebActivity. It uses the title passed in at
 * construction as the page header, so the caller decides the header text.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.WebActivity;

class HgsNoticeSpan extends ClickableSpan {

    final PersonalHGSOnlineAccountApplyActivity activity;
    /**
     * Shown as the WebActivity title; it does not change which page is loaded.
     */
    final String title;

    HgsNoticeSpan(PersonalHGSOnlineAccountApplyActivity activity,
                  String title) {
        this.activity = activity;
        this.title = title;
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

        // No applicant details are added, so the address is the same for every user.
        String url = "http://mobile.brokerage.example/protocol/openaccount/hpme/tebietishi.html";


        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}

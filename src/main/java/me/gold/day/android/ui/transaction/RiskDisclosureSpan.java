/*
 * Clickable text span for the registration screen. It draws in the app's confirm color without an
 * underline, and a tap opens a fixed page in WebActivity.
 */
package me.gold.day.android.ui.transaction;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds.ColorRes;
import me.gold.day.android.ui.WebActivity;

class RiskDisclosureSpan extends ClickableSpan {
    final UserWPRegisterActivity activity;

    RiskDisclosureSpan(UserWPRegisterActivity userWPRegisterActivity) {
        this.activity = userWPRegisterActivity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies the paint's link color and turns underlining on. The next two
        // lines then override both.
        super.updateDrawState(ds);
        ds.setColor(this.activity.context.getResources().getColor(ColorRes.transaction_wp_sure_color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The page address and the title travel as the "url" and "title" extras.
        Intent intent = new Intent(this.activity.context, WebActivity.class);
        intent.putExtra("url", "http://mobile.trading.example/protocol/openaccount/dl_fengxianjieshi.html");
        intent.putExtra("title", "风险揭示书");
        this.activity.startActivity(intent);
    }
}

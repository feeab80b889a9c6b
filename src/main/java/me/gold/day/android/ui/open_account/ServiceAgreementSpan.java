/*
 * Clickable span for the service agreement text. It draws in the app's selected colour without an
 * underline. A click opens WebActivity and passes the agreement page address and title as the url
 * and title extras.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.WebActivity;

class ServiceAgreementSpan extends ClickableSpan {

    final PersonalYSSOnlineAccountActivity activity;

    ServiceAgreementSpan(PersonalYSSOnlineAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies the link colour and an underline, and the two lines below
        // override both.
        super.updateDrawState(ds);
        ds.setColor(activity.context.getResources().getColor(AppResourceIds.ColorRes.app_common_selected));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The intent is built from the activity's context field but started through the activity
        // itself.
        Intent intent = new Intent(activity.context, WebActivity.class);
        intent.putExtra("url", "http://app.example/protocol/openaccount/service.html");
        intent.putExtra("title", "入市服务协议");
        activity.startActivity(intent);
    }

}

/*
 * Drives LoadingActivity's splash on the main thread. Message 0 leaves for MainActivity if the
 * guide was already shown, or for NaviActivity if not, passing needCheck as "isShowNews". Message
 * 1 writes a countdown on the jump button and reposts itself every second. The countdown reads and
 * decrements the activity's retryCount, which LoadingSkipClickListener also checks.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;

class LoadingCountdownHandler extends Handler {
    final LoadingActivity activity;
    LoadingCountdownHandler(LoadingActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            boolean isGuideShow = AppConfig.getInstance(activity.activity).isGuideShown();
            if (isGuideShow) {
                // In both branches the splash activity is finished before the next screen starts.
                activity.activity.finish();
                activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class).putExtra("isShowNews",activity.needCheck));
            } else {
                activity.activity.finish();
                activity.startActivity(new Intent(activity.getApplicationContext(), NaviActivity.class).putExtra("isShowNews",activity.needCheck));
            }
        }else if(msg.what == 1){
            if (activity.retryCount > 0 && activity.jumpButton != null) {
                // The post-decrement shows the current value and then lowers it. With retryCount 3
                // the button reads "03", then "02", then "01", and at 0 reposting stops.
                String number = String.format("%02d", activity.retryCount--);
                String text = number + " " + activity.getResources().getString(AppResourceIds.ResString.loading_jump_text);
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(AppResourceIds.ColorRes._red));
                // Only the number, characters 0 to number.length(), is colored red.
                spannableString.setSpan(redSpan, 0, number.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                activity.jumpButton.setText(spannableString);
                activity.handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}

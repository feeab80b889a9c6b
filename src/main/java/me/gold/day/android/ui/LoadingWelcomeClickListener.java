/*
 * On a tap of the welcome image, rebuilds the event saved under "welcom_img_eventInfoJson" in the
 * "cache_img" preferences. It turns that event into an intent with TextLinkIntents and opens it in
 * place of the loading screen.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.calrenor.day.entity.MyEventInfo;
import cn.calrenor.day.entity.response.CommonResponse;
import me.gold.day.android.discover.TextLinkIntents;

class LoadingWelcomeClickListener implements View.OnClickListener {
    final LoadingActivity activity;
    LoadingWelcomeClickListener(LoadingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        SharedPreferences sp = activity.activity.getSharedPreferences("cache_img", Activity.MODE_PRIVATE);
        String eventJson = sp.getString("welcom_img_eventInfoJson", null);
        // With no cached JSON, no event data or no intent, the tap does nothing and the countdown
        // continues.
        if(eventJson!=null){
            CommonResponse<MyEventInfo> eventResponse = CommonResponse.fromJson(eventJson, MyEventInfo.class);
            MyEventInfo info = eventResponse.getData();
            if (info != null) {
                Intent intentNew = TextLinkIntents.createIntent(activity.activity, info);
                if (intentNew != null) {
                    // The pending message 0 is removed so the countdown handler does not navigate
                    // as well.
                    activity.handler.removeMessages(0);
                    activity.finish();
                    intentNew.putExtra("gohome",true);
                    activity.startActivity(intentNew);
                }
            }
        }
    }
}

/*
 * Opens the about screen's link in WebActivity. The text currently shown in the activity's URL
 * view goes in as "url", and the activity's title, with full-width colons removed, goes in as
 * "title".
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.view.View;

class AboutUsLinkClickListener implements View.OnClickListener {
    final AboutUsActivity activity;
    final int type;
    AboutUsLinkClickListener(AboutUsActivity activity,int type){
        this.activity = activity;
        this.type = type;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", activity.urlView.getText().toString());
        // A null title is replaced in the activity field itself, so later clicks reuse this
        // default.
        if (activity.title == null) {
            activity.title = "官网";
        }
        // Example: "Site：" becomes "Site".
        String title = activity.title.replace("：", "");
        // Every branch stores the same title extra, so type 9, 11, 12 or any other value yields an
        // identical intent.
        if(type == 9){
            intent.putExtra("title", title);
        } else if(type == 11){
            intent.putExtra("title", title);
        } else if(type == 12){
            intent.putExtra("title", title);
        } else{
            intent.putExtra("title", title);
        }
        activity.startActivity(intent);
    }
}

/*
 * Converts HTML text to a Spanned with an image getter, then delivers it to the activity's handler
 * as message 1 with the Spanned in obj.
 */
package me.gold.day.android.ui;

import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import me.gold.day.android.tools.HtmlUtils;

class HtmlParseRunnable implements Runnable {
    final CallListCommentActivity activity;
    final String text;
    Message message;

    HtmlParseRunnable(CallListCommentActivity activity, String text) {
        this.activity = activity;
        this.text = text;
        // One Message is obtained per instance here, at construction, and run sends that same
        // message.
        this.message = activity.handler.obtainMessage();
    }

    @Override
    public void run() {
        Spanned spanned = Html.fromHtml(text, HtmlUtils.createImageGetter(activity.context), null);
        message.what = 1;
        message.obj = spanned;

        activity.handler.sendMessage(message);
    }
}

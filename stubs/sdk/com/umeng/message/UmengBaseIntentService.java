// Stand-in for Umeng's push SDK (com.umeng.message.UmengBaseIntentService): the service a push is
// handed to. Each intent it is started with (extra "body": the message JSON) goes to
// onMessage(Context, Intent) on its worker thread; apps override onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
    }
}

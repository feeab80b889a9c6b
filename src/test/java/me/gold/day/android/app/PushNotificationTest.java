/*
 * Starts PushIntentService with a push body in its intent, as the push library would, and then
 * inspects what Robolectric's NotificationManager shadow received. One test checks that HTML is
 * removed from the title and text, that dismissing the notification starts nothing, and that
 * tapping it opens WebActivity with the decoded link and the go-home flag. The other checks that
 * turning push off in AppConfig posts nothing.
 */
package me.gold.day.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.ui.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private Application app;
    private NotificationManager notifications;
    private ServiceController<PushIntentService> service;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A push as Umeng's service hands it to the registered push intent service. */
    private void push(String body) {
        // The class must be registered first, because the intent targets whatever class PushAgent
        // returns.
        PushAgent.getInstance(app).setPushIntentServiceClass(PushIntentService.class);
        Intent intent = new Intent(app, PushAgent.getInstance(app).getPushIntentServiceClass()).putExtra("body", body);
        // create and then startCommand follow the service lifecycle; the work runs on the
        // service's worker thread, so the tests must wait for its result.
        service = Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Its worker thread ends with it. */
    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsLink() throws Exception {
        // no msg_id: the tap and the dismissal still have intents of their own
        push("{\"body\":{\"title\":\"金价&amp;早报\",\"text\":\"<b>黄金</b>走强\"},"
                + "\"extra\":{\"action\":\"touzile://webView?url=http%3A%2F%2Fmobile.app.example%2Foil%2F&title=Oil\"}}");
        // The notification is posted from the worker thread, so the test waits for it before
        // reading anything.
        StandIn.waitFor(() -> shadowOf(notifications).size() == 1, 5000);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The &amp; entity is unescaped to & and the bold tags are stripped from the text.
        assertEquals("金价&早报", shadowOf(notification).getContentTitle().toString());
        assertEquals("黄金走强", shadowOf(notification).getContentText().toString());

        notification.deleteIntent.send();
        // Idling the main looper lets any activity start triggered by the pending intent happen
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("a dismissal opens nothing", shadowOf(app).getNextStartedActivity());
        notification.contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The url query parameter arrives percent-decoded as the url extra.
        assertEquals("http://mobile.app.example/oil/", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra(DeepLinkRouter.GO_HOME, false));
    }

    @Test
    public void withPushTurnedOffNothingShows() throws Exception {
        AppConfig.getInstance(app).putBoolean("pushEnabled", false);
        push("{\"msg_id\":\"m1\",\"body\":{\"title\":\"T\",\"text\":\"X\"}}");
        // A fixed pause rather than a wait: nothing should appear, so there is no condition to
        // poll for.
        Thread.sleep(500);
        assertEquals(0, shadowOf(notifications).size());
    }
}

package me.gold.day.android.function.p2pmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrenor.day.init.AppInitializer;
import me.gold.day.android.function.p2pmessage.activity.P2PMessageActivity;
import me.gold.day.android.function.p2pmessage.activity.VideoP2PMessageActivity;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.LoadingActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationEntryTest {
    @Rule
    public final StandIn server = new StandIn();

    private Application app;
    private NotificationManager notifications;

    /** Chat accounts as the login callbacks keep them, with the app started. */
    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppInitializer.init(app);
        ChatTesting.loginNim("cust_t");
        UserPreferences.saveSaleAccId("sale_wang");
        UserPreferences.saveSecondSaleAccId("author_zhao");
        UserPreferences.saveCscAccId("csc_chen");
        NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
    }

    @After
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /** The chat a tap on the status-bar notification of a message from the account opens. */
    private Intent tapNotificationOfMessageFrom(String account) throws Exception {
        notifications.cancelAll();
        ChatTesting.deliver("cust_t", account, "text", "您好");
        StandIn.waitFor(() -> shadowOf(notifications).size() == 1, 5000);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        notification.contentIntent.send();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), entry.getComponent().getClassName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, entry).create().get();
        assertTrue(loading.isFinishing());
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void tappingAChatNotificationOpensThatChat() throws Exception {
        Intent analyst = tapNotificationOfMessageFrom("author_zhao");
        assertEquals(VideoP2PMessageActivity.class.getName(), analyst.getComponent().getClassName());
        assertEquals("sale_wang", analyst.getStringExtra("account"));
        assertEquals("author_zhao", analyst.getStringExtra("account2"));

        Intent service = tapNotificationOfMessageFrom("csc_chen");
        assertEquals(P2PMessageActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("csc_chen", service.getStringExtra("account"));
    }
}

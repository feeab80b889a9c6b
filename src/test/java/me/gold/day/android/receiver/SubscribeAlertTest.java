/*
 * Follows a subscription alert from the scheduled alarm to the product page. With user 1001 saved,
 * firing the first scheduled alarm makes the app post a notification, whose title and text are
 * checked. Its content intent targets LoadDataActivity. Once LocalModelCache has stored the
 * product, that page shows the same title and gets a click listener on its open button. Clicking
 * the button with no user starts the login screen. With the user saved again, it starts
 * ProductDetailActivity for code AG and finishes the alert page.
 */
package me.gold.day.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.LoadDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscribeAlertTest {
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void theAlarmPostsTheSignalsAndTheAlertPageOpensTheProduct() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        // The user is saved before the alarm fires, since the signals fetched are those of user
        // 1001's subscription.
        new UserDao(app).saveUser(user);

        // the alarm (set at start) goes off: user 1001's subscription "TJ|AG|白银" has trend-line signals
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting happens after network work, so the test polls. Any number above zero passes, and
        // the first notification is checked.
        StandIn.waitFor(() -> shadowOf(manager).size() > 0, 10000);
        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        String title = shadowOf(alert).getContentTitle().toString();
        // The title is passed as the assertion message, so a failure shows the actual title.
        assertTrue(title, title.startsWith("天玑线"));
        assertTrue(shadowOf(alert).getContentText().toString().startsWith("白银 于 "));

        // the product is not stored yet: the alert page, which opens it once the quotes are in
        Intent page = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(LoadDataActivity.class.getName(), page.getComponent().getClassName());
        LocalModelCache.load(app);
        // The page is built only after the product row exists, so it finds its data.
        StandIn.waitFor(() -> new OptionalDao(app).findByTreaty("AG") != null, 5000);
        LoadDataActivity alertPage = Robolectric.buildActivity(LoadDataActivity.class, page).setup().get();
        assertEquals(title, ((TextView) alertPage.findViewById(AppResourceIds.IdRes.title_tv)).getText().toString());
        TextView open = (TextView) alertPage.findViewById(AppResourceIds.IdRes.tjx_click);
        // The open button gets its listener only once the page has its data, so the test polls for
        // it instead of clicking at once.
        StandIn.waitFor(open::hasOnClickListeners, 5000);

        // Logging out makes the next click start LoginFloatActivity, and the alert page stays
        // open.
        new UserDao(app).logout();
        open.performClick();
        assertEquals("me.gold.day.android.ui.LoginFloatActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        new UserDao(app).saveUser(user);
        open.performClick();
        Intent product = shadowOf(app).getNextStartedActivity();
        // With a user saved again, the same button opens the product page for code AG and then
        // finishes the alert page.
        assertEquals("me.gold.day.android.ui.ProductDetailActivity", product.getComponent().getClassName());
        assertEquals("AG", product.getStringExtra("code"));
        assertTrue(alertPage.isFinishing());
    }
}

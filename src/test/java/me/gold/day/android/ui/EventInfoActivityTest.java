/*
 * Checks that the first entry in the event list opens WebActivity with that event's title and
 * page. The test waits for the list to load and clicks row 0. It then builds WebActivity from the
 * intent that the click started and reads both the title view and the URL the WebView last loaded.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.gold.day.android.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EventInfoActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void anEventOpensItsPageInWebActivity() {
        AppInitializer.init(RuntimeEnvironment.getApplication());   // as LoadingActivity does at the start
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(AppResourceIds.IdRes.event_list);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2, 5000);   // the tips of source 9
        // The row's own view is passed, together with position 0, as the clicked item.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // The intent is reused unchanged, so the title and page reach WebActivity only through its
        // extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("新手福利：开户送积分", ((TextView) web.findViewById(AppResourceIds.IdRes.title1)).getText().toString());
        assertEquals("http://www.newsapp.example/event/71.html",
                shadowOf((WebView) web.findViewById(AppResourceIds.IdRes.webview1)).getLastLoadedUrl());
    }
}

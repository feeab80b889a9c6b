package me.gold.day.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.CallListCommentActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.fragment.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private Intent route(String link) {
        DeepLinkRouter.startRoute(activity, link);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRouteOpensItsScreenWithItsExtras() {
        for (String action : DeepLinkRouter.ROUTE_CLASSES.keySet()) {
            Intent intent = route("touzile://" + action + "?id=42&title=T");
            assertEquals(action, DeepLinkRouter.ROUTE_CLASSES.get(action), intent.getComponent().getClassName());
            assertEquals("42", intent.getStringExtra("id"));
            assertEquals("T", intent.getStringExtra("title"));
        }
        Intent web = route("touzile://webView?url=http%3A%2F%2Fmobile.app.example%2Foil%2F%3Fa%3D1&title=Oil");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://mobile.app.example/oil/?a=1",
                shadowOf((WebView) page.findViewById(AppResourceIds.IdRes.webview1)).getLastLoadedUrl());
        assertEquals(MainActivity.class.getName(), route("touzile://main").getComponent().getClassName());
    }

    @Test
    public void liveLinksNameTheTabOrTheRoom() {
        assertEquals("LIVING", route("touzile://openLiveVideo?from=push").getStringExtra("tabTagString"));
        GVideoRoom room = new GVideoRoom();
        room.setRoomId(1001);
        VideoListFragment.videoList = new ArrayList<GVideoRoom>();
        VideoListFragment.videoList.add(room);
        GVideoRoom opened = (GVideoRoom) route("touzile://open24LiveVideo?from=push").getSerializableExtra("object");
        VideoListFragment.videoList = null;
        assertEquals(1001, opened.getRoomId());
    }

    @Test
    public void newsLinksChooseTheScreenByType() {
        assertEquals(CallListCommentActivity.class.getName(), route("touzile://news?type=4&id=7").getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), route("touzile://news?type=6&url=http%3A%2F%2Fm.example%2F").getComponent().getClassName());
        // a type that is no number keeps the route's screen
        assertEquals(DeepLinkRouter.ROUTE_CLASSES.get("news"), route("touzile://news?type=x").getComponent().getClassName());
    }

    @Test
    public void otherLinksOpenNothing() {
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, "http://mobile.app.example/oil/"));
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, "touzile://nowhere?id=1"));
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, "touzile://webView?url=%zz"));
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, " "));
    }
}

package me.gold.day.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.CallListCommentActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.MainActivityTest;
import me.gold.day.android.ui.VideoPlayerActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * A bare platform activity, set up once per test instance, serves only as the context the
     * router starts from.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Reads the intent that startRoute started through the activity. Each read takes it off the
     * queue, so successive calls do not see each other's starts.
     */
    private Intent route(String link) {
        DeepLinkRouter.startRoute(activity, link);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRouteOpensItsScreenWithItsExtras() {
        // Every entry of ROUTE_CLASSES is covered, so a route added to that map is tested with the
        // same id and title extras without changes here.
        for (String action : DeepLinkRouter.ROUTE_CLASSES.keySet()) {
            Intent intent = route("touzile://" + action + "?id=42&title=T");
            assertEquals(action, DeepLinkRouter.ROUTE_CLASSES.get(action), intent.getComponent().getClassName());
            assertEquals("42", intent.getStringExtra("id"));
            assertEquals("T", intent.getStringExtra("title"));
        }
        // The url parameter is percent-encoded. The page must load it decoded, keeping its own
        // query string a=1.
        Intent web = route("touzile://webView?url=http%3A%2F%2Fmobile.app.example%2Foil%2F%3Fa%3D1&title=Oil");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://mobile.app.example/oil/?a=1",
                shadowOf((WebView) page.findViewById(AppResourceIds.IdRes.webview1)).getLastLoadedUrl());
        assertEquals(MainActivity.class.getName(), route("touzile://main").getComponent().getClassName());
    }

    @Test
    public void theLiveLinkNamesTheLiveTab() {
        assertEquals("LIVING", route("touzile://openLiveVideo?from=push").getStringExtra("tabTagString"));
    }

    @Test
    public void the24HourLinkOpensTheFirstRoomTheAppLoadedAndThePlayerJoinsIt() {
        // videoRooms is static and survives between tests. It is cleared before main starts, so
        // the wait only ends on rooms loaded in this test.
        HomeFragment.videoRooms = null;
        MainActivityTest.startMain(new Intent());
        StandIn.waitFor(() -> HomeFragment.videoRooms != null, 5000);
        Intent link = route("touzile://open24LiveVideo?from=push");
        // The player built from the routed intent is expected to join the room and report it in a
        // toast. The room in the object extra must be 3001, the first room the app loaded.
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, link).setup();
        StandIn.waitFor(() -> "您已加入成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(3001, ((GVideoRoom) link.getSerializableExtra("object")).getRoomId());
        // Destroyed by hand, because it was not built through StandIn.open, which would have
        // destroyed it after the test.
        player.pause().stop().destroy();
    }

    @Test
    public void newsLinksChooseTheScreenByType() {
        // Type 4 and type 6 choose different screens, and a url given with type 6 goes to
        // WebActivity.
        assertEquals(CallListCommentActivity.class.getName(), route("touzile://news?type=4&id=7").getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), route("touzile://news?type=6&url=http%3A%2F%2Fm.example%2F").getComponent().getClassName());
        // a type that is no number keeps the route's screen
        assertEquals(DeepLinkRouter.ROUTE_CLASSES.get("news"), route("touzile://news?type=x").getComponent().getClassName());
    }

    @Test
    public void otherLinksOpenNothing() {
        // Covers a link with another scheme, an unknown route, a url whose percent escape cannot
        // be decoded, and a blank string. Each must give null rather than throw.
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, "http://mobile.app.example/oil/"));
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, "touzile://nowhere?id=1"));
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, "touzile://webView?url=%zz"));
        assertNull(DeepLinkRouter.resolveRouteIntent(activity, " "));
    }
}

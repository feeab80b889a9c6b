/*
 * Robolectric tests of a teacher room's viewpoints list. `openTeacherRoom` logs in through
 * `VideoRoomTest`, puts twelve entries in front of the stored live text, opens room 1, takes its
 * first teacher fragment and waits for the first ten rows. The tests build rows straight from the
 * list adapter through `row`, click inside them, and read what the fragment stored back through
 * `StandIn` and `VideoRoomTest`.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.liveroom.fragment.LiveTeacherViewFragment;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A teacher room's viewpoints: entries and their pages, replies, a question, and a picture's zoom. */
@RunWith(RobolectricTestRunner.class)
public class TeacherViewTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * The tests share these fields; they are set afresh before each test by `openTeacherRoom`.
     */
    final Application app = RuntimeEnvironment.getApplication();
    LiveTeacherViewFragment viewpoints;
    View page;
    ListView list;

    @Before
    public void openTeacherRoom() {
        AppInitializer.init(app);
        // The user id 7001 passed here is the `fromId` that a sent question must carry.
        VideoRoomTest.logIn("100", "13800000001", "7001");
        StringBuilder entries = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            // Entry i gets text id 100 + i and a time 60,000 ms (one minute) after the base per
            // step, so the twelve entries are a minute apart.
            entries.append("{\"roomId\":1002,\"textId\":").append(100 + i).append(",\"authorName\":\"王老师\",\"createTime\":")
                    .append(1442700000000L + i * 60000).append(",\"content\":\"观点").append(i).append("\"},");
        }
        // Each entry ends in a comma and `substring(1)` drops the stored array's leading "[", so
        // the new entries join the front of the stored array.
        StandIn.set("live", "textLive", entries + StandIn.get("live", "textLive").substring(1));
        VideoPlayerActivity room = new VideoRoomTest().open(1);
        viewpoints = (LiveTeacherViewFragment) room.teacherFragments.get(0);
        page = viewpoints.getView();
        list = VideoRoomTest.list(page);
        // The first load shows ten rows, fewer than the twelve added entries alone, so the rest
        // must wait for a page load.
        StandIn.waitFor(() -> VideoRoomTest.rows(page) == 10, 5000);
    }

    View row(int i) {
        // Adds the header count so index 0 is the first entry, and passes no convert view so a new
        // row is built each call.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void entriesPageRepliesExpandAndAQuestionIsSent() {
        // The pull-up loads the next page, which brings the row count from 10 to 14.
        viewpoints.onPullUpToRefresh(null);
        StandIn.waitFor(() -> VideoRoomTest.rows(page) == 14, 5000);
        View entry = row(1);
        assertEquals("早盘黄金震荡，1130附近轻仓试多", ((TextView) entry.findViewById(AppResourceIds.IdRes.txt_content)).getText().toString());

        entry.findViewById(AppResourceIds.IdRes.txt_look).performClick();
        ListView replies = (ListView) entry.findViewById(AppResourceIds.IdRes.list_child);
        StandIn.waitFor(() -> replies.getVisibility() == View.VISIBLE && replies.getCount() == 2, 5000);

        // Choosing to ask on this entry sets which entry the question below is sent for.
        entry.findViewById(AppResourceIds.IdRes.txt_quest).performClick();
        TextView input = (TextView) page.findViewById(AppResourceIds.IdRes.edit_comment);
        // A message with an emoji is refused with a toast, and nothing is sent.
        input.setText("好😀");
        page.findViewById(AppResourceIds.IdRes.btn_send_comment).performClick();
        assertEquals("暂不支持表情！", ShadowToast.getTextOfLatestToast());
        input.setText("1125能加仓吗");
        page.findViewById(AppResourceIds.IdRes.btn_send_comment).performClick();
        // Waits for the server value to appear before reading the stored content and sender id.
        StandIn.waitFor(() -> StandIn.get("live", "replies.11.2") != null, 5000);
        assertEquals("1125能加仓吗", VideoRoomTest.stored("replies.11.2.content"));
        assertEquals("7001", VideoRoomTest.stored("replies.11.2.fromId"));
    }

    @Test
    public void aPictureInTheLiveTextOpensTheZoomScreen() {
        String url = "http://image.newsapp.example/upload/chart_300x200.png";
        // The first build of row 0 starts loading its picture; the row is built again after the
        // image is cached so its text holds the clickable span.
        row(0);
        StandIn.waitFor(() -> LiveRoomImageLoader.getInstance().isCached(url), 5000);
        TextView content = (TextView) row(0).findViewById(AppResourceIds.IdRes.txt_content);
        Spanned text = (Spanned) content.getText();
        // Calls the first clickable span directly, the one the picture link sets, so the click
        // needs no touch.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomImageAttachActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(url, zoom.getStringExtra("url"));
        LiveRoomImageAttachActivity screen = Robolectric.buildActivity(LiveRoomImageAttachActivity.class, zoom).setup().get();
        assertTrue(screen.photoAttacher != null);
    }
}

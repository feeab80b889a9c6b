/*
 * Drives VideoPlayerActivity under Robolectric against the StandIn rule's "live" data. Each test
 * saves a user, or none for a guest, and opens a room built from live.json. It then clicks views,
 * calls onLeave directly, or advances the main looper's clock to reach timed behaviour. Every room
 * comes from open(), which records its controller in started so destroy() can tear it down after
 * the test. Results are read from toasts, dialogs, started intents, KickRecordPrefs and values
 * written back into the "live" data. StandIn.waitFor is used wherever a result arrives
 * asynchronously.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import com.google.gson.Gson;
import com.prinono.gensee.video.prefs.KickRecordPrefs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.fragment.VideoTabChatFragment;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The video room: joining, pages, fullscreen, leave codes and kicks, the guest limit, the watch reward, the chat. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest {
    /**
     * Registered as a JUnit rule, so it wraps every test in this class; the tests reach its data
     * only through the static StandIn get, set and waitFor methods.
     */
    @Rule
    public final StandIn server = new StandIn();

    /**
     * The Robolectric application shared by every intent, preference and KickRecordPrefs call in
     * these tests.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every room opened through open(), in order, including both rooms of tests that open two;
     * destroy() walks this list so no room outlives its test.
     */
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void start() {
        // Runs before any activity is built, so whatever AppInitializer sets up is in place when
        // VideoPlayerActivity is created.
        AppInitializer.init(app);
    }

    @After
    public void destroy() {
        // setup() left each room resumed, so it is taken through pause, stop and destroy in
        // lifecycle order.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** A user of live.json, as login saves it. */
    static void logIn(String userId, String mobile, String chatId) {
        // Only id, mobile and chat id are filled in; the id selects per-user stored values such as
        // kick counts ("100") and rewards (rewards.watch.100).
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setMobile(mobile);
        user.setTzlUserId(chatId);
        // Tests that skip this call run the room as a guest, which is what the guest watch-limit
        // tests rely on.
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /** Opens the i-th video room of live.json as the room list does. */
    VideoPlayerActivity open(int i) {
        // The room JSON is read from path videoRooms.i of the live data and parsed with Gson, so
        // open(0) and open(1) pick the first two rooms listed there.
        GVideoRoom room = new Gson().fromJson(StandIn.get("live", "videoRooms." + i), GVideoRoom.class);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("object", room));
        started.add(controller);
        // setup() runs the standard create, start and resume sequence, so the returned activity is
        // on screen.
        VideoPlayerActivity activity = controller.setup().get();
        // Waits up to 5000 ms for the join toast, so every test begins from a room that has
        // reported a successful join.
        StandIn.waitFor(() -> "您已加入成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        return activity;
    }

    static ListView list(View page) {
        // The pulltorefresh id names the PullToRefreshListView wrapper; the inner ListView it
        // returns is the one that holds headers, footers and rows.
        return ((PullToRefreshListView) page.findViewById(AppResourceIds.IdRes.pulltorefresh)).getRefreshableView();
    }

    /** The rows of a page's pull-to-refresh list. */
    static int rows(View page) {
        ListView list = list(page);
        // Headers and footers added by the pull-to-refresh view are part of getCount, so both are
        // subtracted; e.g. 22 entries with one header and one footer give 20 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String stored(String path) {
        // The value at the path is JSON text, so a quoted string such as "\"abc\"" is parsed by
        // Gson into plain abc before it is compared.
        return new Gson().fromJson(StandIn.get("live", path), String.class);
    }

    static void idle(long seconds) {
        // Advances the main looper's clock and runs everything that falls due in that window,
        // which is how timers of hundreds of seconds pass at once; idle(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theRoomJoinsShowsItsPagesGoesFullscreenAndOpensATeacherRoom() {
        logIn("100", "13800000001", "7001");
        VideoPlayerActivity room = open(0);
        assertEquals(3, room.mainAdapter.getCount());
        assertTrue(room.mainAdapter.getItem(1) instanceof VideoTabChatFragment);

        room.findViewById(AppResourceIds.IdRes.btn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, room.getRequestedOrientation());
        assertEquals(View.GONE, room.findViewById(AppResourceIds.IdRes.pageLayout).getVisibility());
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());

        // the room list page: a room opens its teacher pages in place, the back button returns
        room.findViewById(AppResourceIds.IdRes.tabTeacher).performClick();
        ListView rooms = list(room.mainAdapter.getItem(2).getView());
        // The room list arrives asynchronously; at least five entries guarantees that the clicked
        // position below exists.
        StandIn.waitFor(() -> rooms.getCount() >= 5, 5000);
        // Item positions include headers, so 1 plus the header count selects the second data row.
        shadowOf(rooms).performItemClick(1 + rooms.getHeaderViewsCount());
        assertEquals(View.VISIBLE, room.teacherPager.getVisibility());
        // Opening a teacher room shows the teacherPager with three fragments of its own and
        // relabels the tabLive tab; the back button restores mainPager.
        assertEquals(3, room.teacherFragments.size());
        assertEquals("老师观点", ((TextView) room.findViewById(AppResourceIds.IdRes.tabLive)).getText().toString());
        room.findViewById(AppResourceIds.IdRes.btn_teacher_back).performClick();
        assertEquals(View.GONE, room.teacherPager.getVisibility());
        assertEquals(View.VISIBLE, room.mainPager.getVisibility());

        room.findViewById(AppResourceIds.IdRes.btn_exit).performClick();
        // The room is finishing straight after the click, with no dialog to confirm.
        assertTrue(room.isFinishing());
    }

    @Test
    public void leaveCodesShowTheBlockingExitDialogAndAKickIsCounted() {
        logIn("100", "13800000001", "7001");
        VideoPlayerActivity room = open(1);
        room.onLeave(3);
        // The dialog is posted to the main looper, so idle(0) runs it before the latest dialog is
        // read.
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("时间已过", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Kick counts are stored per user id, here the logged-in "100".
        assertEquals(0, KickRecordPrefs.getKickCount(app, "100"));
        room.onLeave(4);
        idle(0);
        assertEquals("直播间已经被关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        room.onLeave(2);
        idle(0);
        assertEquals("您已被踢出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, KickRecordPrefs.getKickCount(app, "100"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(room.isFinishing());
    }

    @Test
    public void kicksAddUpWithinSevenDaysAndStartAgainAfter() {
        logIn("100", "13800000001", "7001");
        VideoPlayerActivity room = open(1);
        KickRecordPrefs.setKickCount(app, "100", 1);
        // 6 * 24 * 3600 * 1000L is six days in milliseconds; the trailing L makes the final
        // multiplication a long one.
        KickRecordPrefs.setLastKickTime(app, "100", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        room.onLeave(2);
        idle(0);
        assertEquals(2, KickRecordPrefs.getKickCount(app, "100"));
        KickRecordPrefs.setLastKickTime(app, "100", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        room.onLeave(2);
        idle(0);
        assertEquals(0, KickRecordPrefs.getKickCount(app, "100"));
        assertTrue(System.currentTimeMillis() - KickRecordPrefs.getLastKickTime(app, "100") < 60000);
    }

    @Test
    public void aGuestIsSentToLoginAfterTheWatchLimitAndLeavesWithoutIt() {
        VideoPlayerActivity room = open(1);
        idle(290);
        assertNull(shadowOf(room).getNextStartedActivityForResult());
        idle(20);
        ShadowActivity.IntentForResult login = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(LoginFloatActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(VideoPlayerActivity.REQUEST_EXIT, login.requestCode);
        // Delivers RESULT_CANCELED for the login intent to the room, as if the login screen had
        // been closed without logging in.
        shadowOf(room).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(room.isFinishing());
    }

    @Test
    public void aGuestWhoWatchedTodayGetsSecondsAndAUserNoLimit() {
        // Stores the current time under key unlogin_look_video in the user_info prefs before any
        // room opens.
        PrefsUtils.putLong(app, "user_info", "unlogin_look_video", System.currentTimeMillis());
        VideoPlayerActivity guest = open(1);
        idle(5);
        assertEquals(LoginFloatActivity.class.getName(),
                shadowOf(guest).getNextStartedActivityForResult().intent.getComponent().getClassName());
        logIn("100", "13800000001", "7001");
        VideoPlayerActivity user = open(1);
        idle(310);
        assertNull(shadowOf(user).getNextStartedActivityForResult());
    }

    @Test
    public void theBeansLabelClaimsTheWatchRewardOnceADay() {
        logIn("100", "13800000001", "7001");
        VideoPlayerActivity room = open(1);
        assertEquals("video_beans_time", room.beansText.getTag());
        idle(620);
        assertEquals("video_beans_click", room.beansText.getTag());
        room.beansText.performClick();
        StandIn.waitFor(() -> "领取成功！金豆+50".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), stored("rewards.watch.100"));

        VideoPlayerActivity again = open(1);
        assertNull(again.beansText.getTag());
        assertEquals(View.GONE, again.beansText.getVisibility());
    }

    VideoTabChatFragment openChat(VideoPlayerActivity room) {
        // Selecting tabQuest brings the chat page forward; the adapter's item 1 is the
        // VideoTabChatFragment checked in the first test.
        room.findViewById(AppResourceIds.IdRes.tabQuest).performClick();
        return (VideoTabChatFragment) room.mainAdapter.getItem(1);
    }

    /** n chat messages for room 2001, oldest first. */
    static String messages(int n) {
        // Builds the JSON array by hand. Object i gets interid i, a fixed uid, sendtime, groupid
        // and nickname, and content numbered i, so messages(3) gives interids 1, 2 and 3.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append("{\"interid\":").append(i)
                    .append(",\"uid\":9,\"sendtime\":1442700000,\"groupid\":1,\"unickname\":\"m\",\"content\":\"第").append(i).append("条\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void theChatLoadsPagesPollsAndSendsForTheDailyReward() {
        // Stored under chat.2001 before the room opens, so the first load already sees all 25.
        StandIn.set("live", "chat.2001", messages(25));
        logIn("100", "13800000001", "7001");
        VideoPlayerActivity room = open(0);
        VideoTabChatFragment chat = openChat(room);
        StandIn.waitFor(() -> rows(chat.getView()) == 20, 5000);
        chat.onPullDownToRefresh(null);
        StandIn.waitFor(() -> rows(chat.getView()) == 25, 5000);

        StandIn.set("live", "chat.2001", messages(26));
        // Runs the poll timer; the new row can still arrive asynchronously, hence the wait that
        // follows.
        idle(10);
        StandIn.waitFor(() -> rows(chat.getView()) == 26, 5000);

        ((TextView) chat.getView().findViewById(AppResourceIds.IdRes.edittext)).setText("看多[微笑]");
        chat.getView().findViewById(AppResourceIds.IdRes.btnsend).performClick();
        StandIn.waitFor(() -> "参与直播互动！金豆+10".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Reads the content of the first entry in pendingChat, the queue where the sent message
        // lands.
        assertEquals("看多<img src=\"emoji_00\"/>", stored("pendingChat.0.content"));
    }

    @Test
    public void sendingShowsTheServersCodeAndNeedsALogin() {
        VideoPlayerActivity guestRoom = open(0);
        VideoTabChatFragment guestChat = openChat(guestRoom);
        ((TextView) guestChat.getView().findViewById(AppResourceIds.IdRes.edittext)).setText("你好");
        guestChat.getView().findViewById(AppResourceIds.IdRes.btnsend).performClick();
        // The login screen is read from the application's recorded starts, not from the room's
        // shadow.
        assertEquals(LoginFloatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        logIn("300", "13800000003", "7003");
        VideoTabChatFragment chat = openChat(open(0));
        ((TextView) chat.getView().findViewById(AppResourceIds.IdRes.edittext)).setText("你好");
        chat.getView().findViewById(AppResourceIds.IdRes.btnsend).performClick();
        StandIn.waitFor(() -> "用户被禁言".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The saved user changes to 400 while the same chat stays open, and the next send gets a
        // different refusal toast.
        logIn("400", "13900000004", "7004");
        ((TextView) chat.getView().findViewById(AppResourceIds.IdRes.edittext)).setText("你好");
        chat.getView().findViewById(AppResourceIds.IdRes.btnsend).performClick();
        StandIn.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Both refused sends leave pendingChat as an empty JSON array.
        assertEquals("[]", StandIn.get("live", "pendingChat"));
    }
}

/*
 * Drives the main screen's live tab under Robolectric, with the StandIn rule holding named stores
 * that the tests seed before a screen opens and read back afterwards. Every test runs
 * AppInitializer and clears IndexLiveFragment's static currentTab, then opens MainActivity on its
 * LIVING tab through openLiveTab. Video-room tests also switch to the audio tab and wait for five
 * rooms through openVideoRooms. Rooms are tapped through tap, which offsets by the list's header
 * rows and returns the next started intent, or null when an entry rule stopped it. logIn saves a
 * UserInfo through UserDao, so taps made after it are judged for that user.
 */
package me.gold.day.android.ui.liveroom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import com.prinono.gensee.video.prefs.KickRecordPrefs;

import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.VideoPlayerActivity;
import me.gold.day.android.ui.liveroom.activity.LiveRoomDetailActivity;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The live tab of the main screen: the hall's tabs, the video room list and its entry rules, the text rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveHallTest {
    /**
     * A JUnit rule, so JUnit runs StandIn around every test; the tests themselves reach it only
     * through its static set, get and waitFor.
     */
    @Rule
    public final StandIn server = new StandIn();

    /**
     * JUnit makes a new instance for each test, so this is always the application of the current
     * test's Robolectric environment.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Runs first in every test, before any activity is built or any DAO is used.
        AppInitializer.init(app);
        // currentTab is static and would otherwise carry over from one test to the next; clearing
        // it keeps the hall from opening on a tab that an earlier test left selected.
        IndexLiveFragment.currentTab = null;
    }

    /** A user of live.json, as login saves it. */
    static void logIn(String userId, String mobile) {
        // Only the id and the mobile are set; the id is the key that the kick records use, so
        // "100" here is the same user as in KickRecordPrefs.
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setMobile(mobile);
        // Saving a second user replaces the first as far as the screens can tell: levelRoomsAsk...
        // calls this again mid-test, and the next tap is judged for user 200.
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    IndexLiveFragment openLiveTab() {
        // The tabTagString extra opens MainActivity on its LIVING tab; setup() runs the lifecycle
        // through resume, but the live fragment may not have chosen a tab by then, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tabTagString", "LIVING")).setup().get();
        // Both conditions are needed: the fragment can be found by its tag before selectedTab is
        // set, and callers reach into its child fragments as soon as this returns.
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LIVING") != null
                && ((IndexLiveFragment) main.getSupportFragmentManager().findFragmentByTag("LIVING")).selectedTab != null, 5000);
        return (IndexLiveFragment) main.getSupportFragmentManager().findFragmentByTag("LIVING");
    }

    LiveAudioFragment openVideoRooms() {
        IndexLiveFragment hall = openLiveTab();
        hall.audioTab.performClick();
        // Waiting for exactly five rooms keeps later tap indexes 1 to 4 pointing at the rooms the
        // tests expect.
        StandIn.waitFor(() -> videoRooms(hall) != null && videoRooms(hall).adapter.getCount() == 5, 5000);
        return videoRooms(hall);
    }

    static LiveAudioFragment videoRooms(IndexLiveFragment hall) {
        // Null while no fragment is attached under TAB_AUDIO, which is why openVideoRooms checks
        // for null before reading the adapter.
        return (LiveAudioFragment) hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_AUDIO);
    }

    /** Taps the i-th room of live.json's list (the header row comes first). */
    static Intent tap(LiveAudioFragment rooms, int i) {
        // performItemClick positions count header views, so room i sits at i plus the header
        // count; with one header, room 2 is clicked at position 3.
        shadowOf(rooms.listView).performItemClick(i + rooms.listView.getHeaderViewsCount());
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so a blocked entry reads as null and each intent is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTextLiveSwitchShowsTheTabsWhichSwitchRoomLists() {
        IndexLiveFragment hall = openLiveTab();
        // With no switch set in this test, the tab strip shows and the text-room list is on screen
        // first.
        assertEquals(View.VISIBLE, hall.findView(AppResourceIds.IdRes.tabView).getVisibility());
        assertTrue(hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_ANALYS).isVisible());
        hall.audioTab.performClick();
        StandIn.waitFor(() -> hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_AUDIO) != null, 5000);
        // After the switch, the text-room fragment is hidden rather than removed, so it still
        // resolves by its tag and reports isHidden.
        assertTrue(hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_ANALYS).isHidden());
        assertTrue(hall.audioTab.isSelected());
    }

    @Test
    public void withTheSwitchOffOnlyTheVideoRoomsShow() {
        // Set before openLiveTab, so the hall is built with the switch already off.
        StandIn.set("start", "switches.textLive", "false");
        IndexLiveFragment hall = openLiveTab();
        assertEquals(View.GONE, hall.findView(AppResourceIds.IdRes.tabView).getVisibility());
        // With the switch off, the text-room fragment is never added at all, and the video list
        // shows without any tab being clicked.
        assertNull(hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_ANALYS));
        assertTrue(hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_AUDIO).isVisible());
    }

    @Test
    public void theVideoRoomsLoadWithTheAllDayRoomOnTop() {
        logIn("100", "13800000001");
        LiveAudioFragment rooms = openVideoRooms();
        // The all-day room lives in the header view, which is clicked below, while the ordinary
        // rooms are read from the adapter.
        assertEquals("24小时直播间", rooms.headerTitle.getText().toString());
        assertEquals("早盘解盘", ((GVideoRoom) rooms.adapter.getItem(1)).getSubject());
        rooms.headerView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The player gets the room as a serializable extra under "object"; 1001 is the all-day
        // room's id in live.json.
        assertEquals(1001, ((GVideoRoom) opened.getSerializableExtra("object")).getRoomId());
        // Opening a room also records a visit in the live store, and the test ends only once a
        // first visit entry has appeared there.
        StandIn.waitFor(() -> StandIn.get("live", "roomVisits.0.roomId") != null, 5000);
    }

    @Test
    public void aUserKickedOutIsKeptOutForSevenDays() {
        logIn("100", "13800000001");
        LiveAudioFragment rooms = openVideoRooms();
        KickRecordPrefs.setKickCount(app, "100", 1);
        // One kick six days ago (6 × 24 × 3600 × 1000 = 518,400,000 ms, computed as a long because
        // of the L) keeps room 1 shut and shows the forced-out toast; moving that kick to eight
        // days ago lets the player open.
        KickRecordPrefs.setLastKickTime(app, "100", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L);
        assertNull(tap(rooms, 1));
        assertEquals(app.getString(AppResourceIds.ResString.video_out_force), ShadowToast.getTextOfLatestToast());
        KickRecordPrefs.setLastKickTime(app, "100", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        assertEquals(VideoPlayerActivity.class.getName(), tap(rooms, 1).getComponent().getClassName());
    }

    @Test
    public void aGuestWatchesAFreeRoomOnceADayAndLogsInForTheOthers() {
        // No logIn, so every tap in this test is judged for a guest.
        LiveAudioFragment rooms = openVideoRooms();
        // Room 2 sends a guest to the login screen, while room 1 still opens the player the first
        // time.
        assertEquals(LoginFloatActivity.class.getName(), tap(rooms, 2).getComponent().getClassName());
        assertEquals(VideoPlayerActivity.class.getName(), tap(rooms, 1).getComponent().getClassName());
        // Storing now as the guest's last free view under user_info / unlogin_look_video makes
        // room 1 send the guest to login as well.
        PrefsUtils.putLong(app, "user_info", "unlogin_look_video", System.currentTimeMillis());
        assertEquals(LoginFloatActivity.class.getName(), tap(rooms, 1).getComponent().getClassName());
    }

    @Test
    public void levelRoomsAskTheServerForTheLevelOrTheRoomRight() {
        logIn("100", "13800000001");
        LiveAudioFragment rooms = openVideoRooms();
        // Nothing starts on the tap itself, and the level message arrives as a later toast, so it
        // is waited for rather than asserted.
        assertNull(tap(rooms, 2));
        StandIn.waitFor(() -> "您的等级不足，暂不能进入该直播间".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // For user 100, room 3 is refused with the no-right message instead.
        tap(rooms, 3);
        StandIn.waitFor(() -> "您没有该直播间的观看权限".equals(ShadowToast.getTextOfLatestToast()), 5000);

        logIn("200", "13800000002");
        tap(rooms, 3);
        // For user 200 on the same open list, room 3 opens, but only later; peek waits without
        // consuming the intent, so the getter below still returns it.
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(1004, ((GVideoRoom) shadowOf(app).getNextStartedActivity().getSerializableExtra("object")).getRoomId());
    }

    @Test
    public void aRoomWithAPasswordOpensOnlyWithIt() {
        logIn("100", "13800000001");
        LiveAudioFragment rooms = openVideoRooms();
        // Room 4 asks for a password in a dialog and starts nothing yet.
        assertNull(tap(rooms, 4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(AppResourceIds.IdRes.edit_pwd)).setText("1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the toast and any
        // start have already happened when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves nothing started.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(rooms, 4);
        // Each tap shows a new dialog, so the latest one has to be fetched again.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(AppResourceIds.IdRes.edit_pwd)).setText("8888");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1005, ((GVideoRoom) shadowOf(app).getNextStartedActivity().getSerializableExtra("object")).getRoomId());
    }

    @Test
    public void theTextRoomsShowTheCacheThenTheServersAndOpenForAUser() {
        // Seeds the cached room list under the key cace_liveroom with one room, so the list has
        // something to show before the fresh list comes in.
        PrefsUtils.putString(app, "cace_liveroom", "{\"code\":0,\"data\":[{\"roomid\":9,\"caption\":\"昨日直播\"}]}");
        IndexLiveFragment hall = openLiveTab();
        LiveRoomsFragment texts = (LiveRoomsFragment) hall.getChildFragmentManager().findFragmentByTag(IndexLiveFragment.TAB_ANALYS);
        StandIn.waitFor(() -> texts.adapter.getCount() > 0, 5000);
        // The first wait passes as soon as anything shows, such as the cached row; the second
        // waits for two rooms, and the first of them is not the cached one.
        StandIn.waitFor(() -> texts.adapter.getCount() == 2, 5000);
        assertEquals("黄金早评", texts.adapter.getItem(0).getCaption());
        // getView is called with no convertView, so a fresh row is bound straight from the adapter
        // to check analyts_tv01.
        View row = texts.adapter.getView(0, null, texts.listView);
        assertEquals("王老师", ((TextView) row.findViewById(AppResourceIds.IdRes.analyts_tv01)).getText().toString());

        shadowOf(texts.listView).performItemClick(texts.listView.getHeaderViewsCount());
        // For a guest, tapping the first row starts nothing and shows a dialog instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        logIn("100", "13800000001");
        shadowOf(texts.listView).performItemClick(texts.listView.getHeaderViewsCount());
        // After logIn, the same tap opens the detail screen with the room id as a long extra
        // (3001) and a non-empty title.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRoomDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3001L, detail.getLongExtra("roomid", 0));
        assertFalse(detail.getStringExtra("title").isEmpty());
    }
}

/*
 * Drives the adviser chat screen reached from the Me tab's phone help. The tests cover the session
 * and title, sending and receiving messages, and the unread marker while another tab is shown.
 * They also cover the three-page pager, the live text list, a typing notification, the video join,
 * the callback request that needs a logged-in user, and the open-account tab. Two tests cover
 * refusals: a saved user "9999" is sent to the login screen, and an empty room list shows a toast
 * and starts nothing. The static helpers pressPhoneHelp, nextStarted, openAdviserChat and logIn
 * are also used by ServiceChatTest.
 */
package me.gold.day.android.function.p2pmessage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.ChatTesting;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.fragment.HomeFragment;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;

@RunWith(RobolectricTestRunner.class)
public class AdviserChatTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void start() {
        // videoRooms is static and outlives a test. It is reset so that pressPhoneHelp's wait for
        // a non-null value really waits for this test's home tab to load its rooms.
        HomeFragment.videoRooms = null;
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /** The Me tab's phone help, once the home tab has the live rooms. */
    static MainActivity pressPhoneHelp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StandIn.waitFor(() -> HomeFragment.videoRooms != null, 5000);
        // The tabs are found by their view tag, and the Me page is built only after its tab is
        // clicked.
        main.findViewById(AppResourceIds.IdRes.main_tabs).findViewWithTag("ME").performClick();
        // The phone help row appears only once the Me page is inflated, so the test polls for it
        // before clicking.
        StandIn.waitFor(() -> main.findViewById(AppResourceIds.IdRes.ll_phonehelp) != null, 5000);
        main.findViewById(AppResourceIds.IdRes.ll_phonehelp).performClick();
        return main;
    }

    static Intent nextStarted(Activity activity) {
        return nextStarted(activity, null);
    }

    /** The next activity started (of the class, when given; others are passed over). */
    static Intent nextStarted(Activity activity, Class<?> type) {
        // A one-element array lets the lambda store the intent. Each poll consumes the next
        // started intent, so intents of another class are dropped. For example, with
        // LoginFloatActivity then P2PMessageActivity started and P2PMessageActivity asked for, the
        // first poll takes and skips the login intent and a later poll returns the chat intent.
        Intent[] started = new Intent[1];
        StandIn.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && (type == null || type.getName().equals(started[0].getComponent().getClassName())), 10000);
        return started[0];
    }

    static VideoP2PMessageActivity openAdviserChat() {
        // No type is given, so the first activity phone help starts is taken as the adviser chat.
        return Robolectric.buildActivity(VideoP2PMessageActivity.class, nextStarted(pressPhoneHelp())).setup().get();
    }

    @Test
    public void phoneHelpOpensTheAdviserChat() {
        VideoP2PMessageActivity chat = openAdviserChat();
        // The account ids are read from the preferences the app filled while handling phone help,
        // not fixed in the test.
        String sale = UserPreferences.getSaleAccId();
        String customer = UserPreferences.getUserAccount();
        assertEquals(sale, chat.sessionId);
        assertEquals("投资顾问王敏", ((TextView) chat.findViewById(AppResourceIds.IdRes.tabChatPrivate)).getText().toString());

        View page = chat.videoP2PMessageFragment.getView();
        ((EditText) page.findViewById(AppResourceIds.IdRes.editTextMessage)).setText("请问白银怎么操作");
        page.findViewById(AppResourceIds.IdRes.buttonSendMessage).performClick();
        ListView list = (ListView) page.findViewById(AppResourceIds.IdRes.messageListView);
        // The sent message is listed at once, before the server has it. The wait below then checks
        // that it reached the adviser's inbox.
        assertEquals(1, list.getCount());
        StandIn.waitFor(() -> StandIn.get("messages", "inboxes." + sale + ".messages.0") != null, 5000);
        // StandIn.get returns JSON text, so a string field comes back with its surrounding quotes.
        assertEquals("\"请问白银怎么操作\"", StandIn.get("messages", "inboxes." + sale + ".messages.0.content"));

        // The adviser's reply goes into the customer's inbox, which brings the list to two rows.
        ChatTesting.deliver(customer, sale, "text", "您好，建议轻仓");
        StandIn.waitFor(() -> list.getCount() == 2, 5000);

        // on another tab, a message from the adviser marks the chat unread
        chat.findViewById(AppResourceIds.IdRes.tabChatPrivateView2).performClick();
        // With the second tab shown, the adviser's message still lands in the adviser list, making
        // three rows, and it raises messageicon.
        ChatTesting.deliver(customer, sale, "text", "在吗？");
        StandIn.waitFor(() -> list.getCount() == 3, 5000);
        assertEquals(View.VISIBLE, chat.findViewById(AppResourceIds.IdRes.messageicon).getVisibility());
        // Only the message that arrived while another tab was shown counts as unread. The earlier
        // reply arrived on the open tab and does not count.
        assertEquals(1, NIMClient.getService(MsgService.class).getUnreadCount(sale, SessionTypeEnum.P2P));
        chat.findViewById(AppResourceIds.IdRes.tabChatPrivateView).performClick();
        // Going back to the adviser tab hides the marker and returns the pager to page 0.
        assertEquals(View.GONE, chat.findViewById(AppResourceIds.IdRes.messageicon).getVisibility());
        assertTrue(chat.viewPager.getCurrentItem() == 0);
    }

    @Test
    public void theScreenHasTabsTheLiveTextAndThePhoneCallback() {
        VideoP2PMessageActivity chat = openAdviserChat();
        // adviser, analyst and the room's text live
        assertEquals(3, chat.viewPager.getAdapter().getCount());
        // The live tab is pager page 2 and changes the title to the live title.
        chat.findViewById(AppResourceIds.IdRes.tabLive).performClick();
        assertEquals(2, chat.viewPager.getCurrentItem());
        assertEquals("直播", ((TextView) chat.findViewById(AppResourceIds.IdRes.title_tv)).getText().toString());
        ListView liveText = (ListView) chat.findViewById(AppResourceIds.IdRes.live_text_list);
        // The live text list fills from the room asynchronously, one entry here.
        StandIn.waitFor(() -> liveText.getCount() == 1, 5000);

        // the adviser typing, seen from another tab
        String sale = UserPreferences.getSaleAccId();
        // This is written to the notifications array, not to messages. Its content is itself JSON
        // text, hence the escaped quotes. It raises messageicon without adding a list row.
        StandIn.set("messages", "inboxes." + UserPreferences.getUserAccount() + ".notifications",
                "[{\"from\":\"" + sale + "\",\"content\":\"{\\\"id\\\":1}\"}]");
        StandIn.waitFor(() -> chat.findViewById(AppResourceIds.IdRes.messageicon).getVisibility() == View.VISIBLE, 5000);

        // the video opens and joins the room
        chat.findViewById(AppResourceIds.IdRes.titlebar_btn_open).performClick();
        // The video counts as joined once its loading view is gone.
        StandIn.waitFor(() -> chat.findViewById(AppResourceIds.IdRes.loadingView).getVisibility() == View.GONE, 5000);

        // a call back needs a logged-in user
        chat.findViewById(AppResourceIds.IdRes.tabChatPrivateView).performClick();
        // With no saved user, the first tap starts LoginFloatActivity and records no callback.
        chat.findViewById(AppResourceIds.IdRes.img_phone).performClick();
        assertEquals(LoginFloatActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Saving a user is enough for the second tap to post the callback request.
        logIn("1001");
        chat.findViewById(AppResourceIds.IdRes.img_phone).performClick();
        StandIn.waitFor(() -> StandIn.get("messages", "callBacks.0") != null, 5000);
        // The recorded callback carries both the adviser's account id and the customer's.
        assertEquals("\"" + sale + "\"", StandIn.get("messages", "callBacks.0.saleAccId"));
        assertEquals("\"" + UserPreferences.getUserAccount() + "\"", StandIn.get("messages", "callBacks.0.customerAccId"));

        chat.findViewById(AppResourceIds.IdRes.tabOpenAccount).performClick();
        Intent openAccount = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonalChooseExchangeActivity.class.getName(), openAccount.getComponent().getClassName());
        // The open-account tab tags its request with the source "adviser".
        assertEquals("adviser", openAccount.getStringExtra("source"));
    }

    @Test
    public void aLoginTheServerNoLongerKnowsAsksForANewOne() {
        // With the saved user "9999", phone help starts LoginFloatActivity instead of the chat.
        logIn("9999");
        MainActivity main = pressPhoneHelp();
        assertEquals(LoginFloatActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void withoutLiveRoomsNoChatOpens() {
        // An empty room list is set before the Me tab opens. It fails the wait inside
        // pressPhoneHelp only in the sense that videoRooms becomes non-null and empty.
        StandIn.set("home", "videoRooms", "[]");
        MainActivity main = pressPhoneHelp();
        StandIn.waitFor(() -> "直播室获取失败，请稍候再试。".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // getNextStartedActivity returns null when no activity was started, so this proves phone
        // help started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static void logIn(String userId) {
        // Only the user id is set. Saving it through UserDao is all these tests use to count as
        // logged in, and UserDao.logout reverses it.
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
    }
}

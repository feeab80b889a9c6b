package me.gold.day.android.function.p2pmessage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.ChatTesting;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class AdviserChatTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void start() {
        HomeFragment.videoRooms = null;
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /** The Me tab's phone help, once the home tab has the live rooms; the screen it opens. */
    static VideoP2PMessageActivity openAdviserChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        StandIn.waitFor(() -> HomeFragment.videoRooms != null, 5000);
        main.findViewById(AppResourceIds.IdRes.main_tabs).findViewWithTag("ME").performClick();
        StandIn.waitFor(() -> main.findViewById(AppResourceIds.IdRes.ll_phonehelp) != null, 5000);
        main.findViewById(AppResourceIds.IdRes.ll_phonehelp).performClick();
        Intent[] started = new Intent[1];
        StandIn.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null, 10000);
        return Robolectric.buildActivity(VideoP2PMessageActivity.class, started[0]).setup().get();
    }

    @Test
    public void phoneHelpOpensTheAdviserChat() {
        VideoP2PMessageActivity chat = openAdviserChat();
        String sale = UserPreferences.getSaleAccId();
        String customer = UserPreferences.getUserAccount();
        assertEquals(sale, chat.sessionId);
        assertEquals("投资顾问王敏", ((android.widget.TextView) chat.findViewById(AppResourceIds.IdRes.tabChatPrivate)).getText().toString());

        View page = chat.videoP2PMessageFragment.getView();
        ((EditText) page.findViewById(AppResourceIds.IdRes.editTextMessage)).setText("请问白银怎么操作");
        page.findViewById(AppResourceIds.IdRes.buttonSendMessage).performClick();
        ListView list = (ListView) page.findViewById(AppResourceIds.IdRes.messageListView);
        assertEquals(1, list.getCount());
        StandIn.waitFor(() -> StandIn.get("messages", "inboxes." + sale + ".messages.0") != null, 5000);
        assertEquals("\"请问白银怎么操作\"", StandIn.get("messages", "inboxes." + sale + ".messages.0.content"));

        ChatTesting.deliver(customer, sale, "text", "您好，建议轻仓");
        StandIn.waitFor(() -> list.getCount() == 2, 5000);

        // on another tab, a message from the adviser marks the chat unread
        chat.findViewById(AppResourceIds.IdRes.tabChatPrivateView2).performClick();
        ChatTesting.deliver(customer, sale, "text", "在吗？");
        StandIn.waitFor(() -> list.getCount() == 3, 5000);
        assertEquals(View.VISIBLE, chat.findViewById(AppResourceIds.IdRes.messageicon).getVisibility());
        assertEquals(1, NIMClient.getService(MsgService.class).getUnreadCount(sale, SessionTypeEnum.P2P));
        chat.findViewById(AppResourceIds.IdRes.tabChatPrivateView).performClick();
        assertEquals(View.GONE, chat.findViewById(AppResourceIds.IdRes.messageicon).getVisibility());
        assertTrue(chat.viewPager.getCurrentItem() == 0);
    }
}

/*
 * Follows the trading tab's customer service row into P2PMessageActivity. The test checks the
 * title and that a question reaches the service account's inbox and an answer shows in the list.
 * After the chat is destroyed, a further answer shows the unread flag with its count on the row,
 * and a second tap starts the chat again. start() initialises the app and saves user 1001 through
 * AdviserChatTest.logIn, so the trading tab treats the user as logged in.
 */
package me.gold.day.android.function.p2pmessage.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.ChatTesting;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {
    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void start() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        AdviserChatTest.logIn("1001");
    }

    @After
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void theTradingTabsServiceRowOpensTheServiceChat() {
        MainActivity main = StandIn.open(MainActivity.class, new Intent());
        // The trading tab is found by its view tag, and its service row appears only after the tab
        // is built.
        main.findViewById(AppResourceIds.IdRes.main_tabs).findViewWithTag("TRADE").performClick();
        StandIn.waitFor(() -> main.findViewById(AppResourceIds.IdRes.rel_custom_service) != null, 5000);
        main.findViewById(AppResourceIds.IdRes.rel_custom_service).performClick();
        // (the tab itself asks for the trading account's login first)
        Intent started = AdviserChatTest.nextStarted(main, P2PMessageActivity.class);
        // The controller is kept so the chat can later be taken through pause, stop and destroy.
        ActivityController<P2PMessageActivity> controller = Robolectric.buildActivity(P2PMessageActivity.class, started).setup();
        P2PMessageActivity chat = controller.get();
        // The service account id comes from UserPreferences, as the app stored it while opening
        // the chat.
        String service = UserPreferences.getCscAccId();
        assertEquals("在线客服", ((TextView) chat.findViewById(AppResourceIds.IdRes.title_tv)).getText().toString());

        ((EditText) chat.findViewById(AppResourceIds.IdRes.editTextMessage)).setText("怎么入金？");
        chat.findViewById(AppResourceIds.IdRes.buttonSendMessage).performClick();
        StandIn.waitFor(() -> StandIn.get("messages", "inboxes." + service + ".messages.0") != null, 5000);
        // The content is read back as JSON text, so the quotes are part of the expected value.
        assertEquals("\"怎么入金？\"", StandIn.get("messages", "inboxes." + service + ".messages.0.content"));
        ListView list = (ListView) chat.findViewById(AppResourceIds.IdRes.messageListView);
        // The service's answer goes into the logged-in user's own inbox, making two rows with the
        // sent question.
        ChatTesting.deliver(UserPreferences.getUserAccount(), service, "text", "请在资金页充值");
        StandIn.waitFor(() -> list.getCount() == 2, 5000);

        // back on the trading tab, a new answer raises the service row's flag
        controller.pause().stop().destroy();
        // The flag view is looked up once and then polled, since the same view only changes its
        // visibility and text.
        TextView flag = (TextView) main.findViewById(AppResourceIds.IdRes.txt_service_flag);
        ChatTesting.deliver(UserPreferences.getUserAccount(), service, "text", "还有问题吗？");
        StandIn.waitFor(() -> flag.getVisibility() == View.VISIBLE, 5000);
        // Only the one answer delivered after the chat closed counts, so the flag reads "1".
        assertEquals("1", flag.getText().toString());

        // with the same accounts, the next tap opens the chat straight away
        main.findViewById(AppResourceIds.IdRes.rel_custom_service).performClick();
        // The returned intent is not checked further. Finding one of that class is the check.
        AdviserChatTest.nextStarted(main, P2PMessageActivity.class);
    }
}

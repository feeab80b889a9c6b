/*
 * Helpers shared by the chat tests. loginNim writes an account record into StandIn's "messages"
 * data, logs the IM SDK into that account, and then points NimUIKit at it. deliver appends a
 * message to an account's inbox array in the same data. The app picks new messages up on its own,
 * so callers follow deliver with StandIn.waitFor. cell lays out a ListView so the view of a given
 * message row exists and can be clicked.
 */
package me.gold.day.android.function.p2pmessage;

import android.view.View;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.util.NimUIKit;
import me.gold.day.android.testing.StandIn;

/** Chat steps of the tests: the IM server's side (StandIn) and the cells of a message list. */
public final class ChatTesting {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ChatTesting() {
    }

    /** An IM account on the server, logged in as the app's login callbacks do. */
    public static void loginNim(String account) {
        // The record is written before the login so its token "tk" is there to match the token
        // passed in LoginInfo below. Both must stay the same string.
        StandIn.set("messages", "accounts." + account, "{\"token\":\"tk\",\"name\":\"" + account + "\"}");
        // The callback may run on another thread, and the lambda passed to waitFor needs an
        // effectively final holder, so an AtomicBoolean carries the result.
        final AtomicBoolean done = new AtomicBoolean();
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "tk")).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                done.set(true);
            }

            // Failures are swallowed. The only sign of one is that done stays false and the wait
            // below runs its full 5000 ms.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        StandIn.waitFor(done::get, 5000);
        // Set only after the login has completed, so the UI kit's account is the one the SDK is
        // logged in as.
        NimUIKit.setAccount(account);
    }

    /** Puts a message from one account into another's inbox on the IM server. */
    public static void deliver(String to, String from, String type, String content) {
        // Read, append, write back. The inbox is stored as JSON array text, and nothing here
        // guards against two deliveries to the same inbox at once.
        String inbox = StandIn.get("messages", "inboxes." + to + ".messages");
        // The fields are placed between quotes as given, so callers pass plain text without quotes
        // or backslashes for the result to stay valid JSON.
        String message = "{\"from\":\"" + from + "\",\"type\":\"" + type + "\",\"content\":\"" + content + "\"}";
        // A missing or "[]" inbox becomes a one-element array. Otherwise the regex "]$" replaces
        // only the final bracket, so "[{a}]" becomes "[{a},{b}]" and the new message always goes
        // last.
        StandIn.set("messages", "inboxes." + to + ".messages",
                inbox == null || inbox.equals("[]") ? "[" + message + "]" : inbox.replaceFirst("]$", "," + message + "]"));
    }

    /** The content view of the list's cell at position (laid out first). */
    public static View cell(ListView list, int position) {
        // Measuring and laying out at a fixed 720x2000 makes the ListView create its row views,
        // which do not exist before a layout pass. Rows below those 2000 px still have no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // getChildAt counts from the first visible row, so the position is converted to that
        // index. The position must be on screen, or getChildAt returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(AppResourceIds.IdRes.message_item_content);
    }
}

/*
 * Checks that tapping an image message and a video message in the one-to-one chat opens the
 * picture viewer and the video viewer. The test logs in, starts the session from a bare host
 * activity, and builds the chat from the intent that call started. It then delivers one image and
 * one video, waits until both rows are listed, clicks each row's content view, and builds the
 * started viewer from its captured intent. For the picture it waits for the loaded bitmap's width;
 * for the video it asserts the URI and the playback state.
 */
package me.gold.day.android.function.p2pmessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.activity.P2PMessageActivity;
import me.gold.day.android.function.p2pmessage.activity.WatchMessagePictureActivity;
import me.gold.day.android.function.p2pmessage.activity.WatchVideoActivity;
import me.gold.day.android.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MessageViewersTest {
    @Rule
    public final StandIn server = new StandIn();

    @After
    public void logout() {
        // Logs the SDK out after every test, so the next test's loginNim starts from a logged-out
        // client.
        NIMClient.getService(AuthService.class).logout();
    }

    @Test
    public void pictureAndVideoMessagesOpenTheirViewers() {
        ChatTesting.loginNim("cust_t");
        // The host activity only serves as the context for startP2PSession. Its shadow records the
        // chat intent that call starts.
        Activity host = Robolectric.setupActivity(Activity.class);
        SessionHelper.startP2PSession(host, "csc_chen", P2PMessageActivity.class);
        // Robolectric does not launch started activities, so the chat is built by hand from the
        // captured intent and taken through setup.
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Delivery order sets row order: the image becomes position 0 and the video position 1,
        // which the clicks below rely on.
        ChatTesting.deliver("cust_t", "csc_chen", "image", "http://image.newsapp.example/upload/chart_400x300.png");
        ChatTesting.deliver("cust_t", "csc_chen", "video", "http://nim.netease.example/file/clip.mp4");
        ListView list = (ListView) chat.findViewById(AppResourceIds.IdRes.messageListView);
        // Messages reach the list asynchronously, so the test waits until both rows are present
        // before clicking.
        StandIn.waitFor(() -> list.getCount() == 2, 5000);

        ChatTesting.cell(list, 0).performClick();
        Intent picture = shadowOf(chat).getNextStartedActivity();
        WatchMessagePictureActivity pictureViewer = Robolectric.buildActivity(WatchMessagePictureActivity.class, picture).setup().get();
        // The viewer first shows a placeholder drawable. Only the downloaded picture has the 400
        // px width polled for below.
        ImageView image = (ImageView) pictureViewer.findViewById(AppResourceIds.IdRes.watch_image_view);
        // the placeholder, then the picture (400x300)
        StandIn.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 400, 5000);

        // cell lays the chat's list out again, so this click works even though the picture viewer
        // was built in between.
        ChatTesting.cell(list, 1).performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        WatchVideoActivity videoViewer = Robolectric.buildActivity(WatchVideoActivity.class, video).setup().get();
        VideoView player = (VideoView) videoViewer.findViewById(AppResourceIds.IdRes.watch_video_view);
        // The message content URL is handed to the VideoView unchanged.
        assertEquals("http://nim.netease.example/file/clip.mp4", shadowOf(player).getVideoURIString());
        // The START state shows that setting up the viewer also starts playback, with no further
        // tap.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }
}

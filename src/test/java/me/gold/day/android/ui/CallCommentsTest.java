/*
 * Drives the analyst viewpoint screens through Robolectric against data served by the StandIn
 * rule. The viewpoint history list opens a comments screen, and the teacher intro and the call
 * list are reached from that screen. The comments screen's ListView puts header views before the
 * comment rows. The static helpers start an activity from an intent, follow the intent the
 * previous screen started, and read rows and text views. openComments is the usual entry point,
 * and it needs AppInitializer.init from init to have run first. The comments helper replaces the
 * served comment list before a screen is opened, and tests that post call logIn first, because
 * posting with no saved user fails.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.ui.register.IntroduceTeacherActivity;
import me.gold.day.android.ui.register.OperatingRecommendationActivity;
import me.gold.day.android.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The analysts' viewpoints: the viewpoint's comments, the viewpoint history, the teacher's intro and calls. */
@RunWith(RobolectricTestRunner.class)
public class CallCommentsTest {
    /**
     * JUnit applies this rule around every test, and the tests reach it through its static set,
     * get and waitFor calls.
     */
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Runs before every test, so each screen and openComments start from an application that
     * AppInitializer has already set up.
     */
    @Before
    public void init() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves user 1001 through UserDao. reply(1001, ...) in the second test uses the same id, so
     * that reply counts as the logged-in user's own.
     */
    static void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setNickName("金友8000");
        new UserDao(RuntimeEnvironment.getApplication()).saveUser(user);
    }

    /**
     * The intent's component is overwritten with type, so an intent taken from another screen
     * keeps its extras. setup() brings the activity up to resumed, so its views exist before the
     * test touches them.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue of started activities. A
     * second call therefore sees the activity started after it. The assertion fails fast if the
     * click opened a different screen.
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * The id must name a PullToRefreshListView; clicks and rows go to the ListView it wraps.
     */
    static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The comments screen of viewpoint 9001, opened from the analyst's viewpoint history. */
    static CallListCommentActivity openComments() {
        TeacherViewHistoryActivity history = start(TeacherViewHistoryActivity.class, new Intent().putExtra("authorId", "11"));
        ListView views = list(history, AppResourceIds.IdRes.pull_refresh_list);
        // The history loads asynchronously, so the click waits until its adapter holds exactly one
        // viewpoint.
        StandIn.waitFor(() -> history.adapter.getCount() == 1, 5000);
        views.performItemClick(null, 0, 0);
        CallListCommentActivity comments = next(CallListCommentActivity.class);
        // The analyst data is awaited as well as the two comments, because tests read the header
        // built from analystView straight after this returns.
        StandIn.waitFor(() -> comments.adapter.getCount() == 2 && comments.analystView != null, 5000);
        return comments;
    }

    /** The list's headers: the analyst's intro, his newest call, the viewpoint, the tabs. */
    static View header(CallListCommentActivity activity, int position) {
        // ListView.getAdapter wraps activity.adapter and puts the header views first, so position
        // 0 here is the intro and not a comment. row() reads activity.adapter directly instead.
        return activity.listView.getAdapter().getView(position, null, activity.listView);
    }

    /** Viewpoint 9001's comments: 501 with its replies, 502, then the extra ones. */
    static void comments(String replies501, String more) {
        // more is spliced in right after 502's closing brace, so it must be empty or begin with a
        // comma. replies501 must be a JSON array.
        StandIn.set("misc", "comments", "[{\"commentId\":501,\"subjectId\":9001,\"userId\":10001,\"nickName\":\"银友\",\"commentContent\":\"看好做多\","
                + "\"createTime\":0,\"supporters\":[],\"replies\":" + replies501 + "},{\"commentId\":502,\"subjectId\":9001,\"userId\":10002,"
                + "\"nickName\":\"金友\",\"commentContent\":\"再等等\",\"createTime\":0,\"supporters\":[],\"replies\":[]}" + more + "]");
    }

    static String reply(int fromUserId, String content) {
        // Every reply built here belongs to comment 501, and fromUserId decides whose reply it is.
        return "{\"commentId\":501,\"fromUserId\":" + fromUserId + ",\"fromNickName\":\"金友\",\"replyContent\":\"" + content + "\",\"createTime\":0}";
    }

    static View row(CallListCommentActivity activity, int position) {
        return activity.adapter.getView(position, null, activity.listView);
    }

    /**
     * Whether this posts a new comment or a reply depends on which reply target was clicked before
     * it.
     */
    static void send(CallListCommentActivity activity, String text) {
        ((EditText) activity.findViewById(AppResourceIds.IdRes.edit_comment)).setText(text);
        activity.findViewById(AppResourceIds.IdRes.btn_send_comment).performClick();
    }

    @Test
    public void commentsArePostedRepliedLikedAndDeleted() {
        // The login comes first; the second test shows that a post made while logged out fails.
        logIn();
        CallListCommentActivity comments = openComments();
        assertEquals("分析师1", text(header(comments, 0), AppResourceIds.IdRes.txt_name));
        assertEquals("评论(2)", comments.commentTab.getText().toString());
        // Row 0 is 502, not 501, because rows appear in the reverse of the served order.
        assertEquals("再等等", text(row(comments, 0), AppResourceIds.IdRes.txt_comment_content));

        // Input that is only whitespace is refused with a toast.
        send(comments, "  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(comments, "好观点");
        StandIn.waitFor(() -> comments.adapter.getCount() == 3, 5000);
        assertEquals("评论(3)", comments.commentTab.getText().toString());
        // The new comment is served entry 2. get returns JSON text, which is why the expected
        // value carries quotes.
        assertEquals("\"好观点\"", StandIn.get("misc", "comments.2.commentContent"));

        // a like on the newest other comment, then a reply to the first one
        row(comments, 1).findViewById(AppResourceIds.IdRes.news_call_support_number).performClick();
        // The new comment took row 0, so 502 is now row 1, and the wait compares its support count
        // text with 2.
        StandIn.waitFor(() -> "2".equals(text(row(comments, 1), AppResourceIds.IdRes.news_call_support_number)), 5000);
        // Clicking the reply count on row 2 (comment 501) makes 501 the reply target, so the
        // following send posts a reply.
        row(comments, 2).findViewById(AppResourceIds.IdRes.news_call_note_number).performClick();
        send(comments, "同感");
        StandIn.waitFor(() -> "2".equals(text(row(comments, 2), AppResourceIds.IdRes.news_call_note_number)), 5000);
        // The reply is stored as the first reply of served entry 0, which is 501.
        assertEquals("\"同感\"", StandIn.get("misc", "comments.0.replies.0.replyContent"));

        // my comments: only mine, each with its delete button
        comments.findViewById(AppResourceIds.IdRes.page_choose_view).findViewById(AppResourceIds.IdRes.txt_tab_comment_my).performClick();
        // The My tab shows only the comment posted above, so one row is expected.
        StandIn.waitFor(() -> comments.adapter.getCount() == 1, 5000);
        row(comments, 0).findViewById(AppResourceIds.IdRes.news_call_comment_delete).performClick();
        // The delete happens only after btn_del is clicked in the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(AppResourceIds.IdRes.btn_del).performClick();
        StandIn.waitFor(() -> comments.adapter.getCount() == 0, 5000);
        assertEquals("我的评论(0)", comments.myCommentTab.getText().toString());
        // Served entry 2 is gone, so the deletion reached the served list.
        assertEquals(null, StandIn.get("misc", "comments.2"));

        // doMyfinish sets the result intent. commentNum is 2 because one comment was posted and
        // then deleted, and calllistPosition 0 is the history row that opened the screen.
        comments.doMyfinish();
        Intent result = shadowOf(comments).getResultIntent();
        assertEquals(2, result.getIntExtra("commentNum", -1));
        assertEquals(0, result.getIntExtra("calllistPosition", -1));
    }

    @Test
    public void withoutALoginNothingIsPostedAndOneDoesNotReplyToOneself() {
        // Seeds 501 with a reply from 10002 and then one from 1001. Nobody is logged in yet, so
        // the first send is made logged out.
        comments("[" + reply(10002, "同意") + "," + reply(1001, "我的回复") + "]", "");
        CallListCommentActivity comments = openComments();
        send(comments, "好观点");
        StandIn.waitFor(() -> "评论失败，请稍候再试。".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The failed post adds no third entry to the served list.
        assertEquals(null, StandIn.get("misc", "comments.2"));

        logIn();
        // Row 1 is 501 because 502, served second, is shown first. The child list holds the two
        // seeded replies in order.
        ListView replies = (ListView) row(comments, 1).findViewById(AppResourceIds.IdRes.list_comment_child);
        replies.getAdapter().getView(0, null, replies).performClick();
        // Clicking another user's reply puts that user's nickname into the input hint as the reply
        // target.
        assertEquals("回复 ：金友", ((EditText) comments.findViewById(AppResourceIds.IdRes.edit_comment)).getHint().toString());
        replies.getAdapter().getView(1, null, replies).performClick();
        // The second reply is from 1001, the user now logged in, so replying to it is refused with
        // a toast.
        assertEquals("请不要回复自己。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsPageAndLongReplyListsExpandAndCollapse() {
        StringBuilder replies = new StringBuilder("[");
        StringBuilder more = new StringBuilder();
        // Builds nine replies for 501 and nine extra comments numbered 510 to 518. With 501 and
        // 502 this makes 11 comments.
        for (int i = 0; i < 9; i++) {
            replies.append(i == 0 ? "" : ",").append(reply(10002, "回复" + i));
            more.append(",{\"commentId\":").append(510 + i).append(",\"subjectId\":9001,\"userId\":10002,\"commentContent\":\"第")
                    .append(i).append("条\",\"createTime\":0,\"supporters\":[],\"replies\":[]}");
        }
        comments(replies.append("]").toString(), more.toString());
        // openComments is not reused here, because its wait expects exactly two comments and this
        // first page holds ten.
        TeacherViewHistoryActivity history = start(TeacherViewHistoryActivity.class, new Intent().putExtra("authorId", "11"));
        StandIn.waitFor(() -> history.adapter.getCount() == 1, 5000);
        list(history, AppResourceIds.IdRes.pull_refresh_list).performItemClick(null, 0, 0);
        CallListCommentActivity comments = next(CallListCommentActivity.class);
        // The first page shows ten comments, and the pull-up loads the eleventh.
        StandIn.waitFor(() -> comments.adapter.getCount() == 10, 5000);
        comments.onPullUpToRefresh(null);
        StandIn.waitFor(() -> comments.adapter.getCount() == 11, 5000);

        // the oldest comment has 9 replies: 5 shown, then the other 4 on "more", and back to 5
        View oldest = row(comments, 10);
        // Row 10 is 501: it was served first, so it is shown last.
        ListView shown = (ListView) oldest.findViewById(AppResourceIds.IdRes.list_comment_child);
        // The child adapter counts one entry more than the replies shown, so five replies give 5 +
        // 1 and all nine give 9 + 1.
        assertEquals(5 + 1, shown.getAdapter().getCount());
        oldest.findViewById(AppResourceIds.IdRes.lin_more_data).performClick();
        StandIn.waitFor(() -> shown.getAdapter().getCount() == 9 + 1, 5000);
        assertEquals(View.VISIBLE, oldest.findViewById(AppResourceIds.IdRes.lin_collapse).getVisibility());
        oldest.findViewById(AppResourceIds.IdRes.lin_collapse).performClick();
        // The count is checked without waiting, so collapsing does not wait on a load.
        assertEquals(5 + 1, shown.getAdapter().getCount());
        assertEquals(View.VISIBLE, oldest.findViewById(AppResourceIds.IdRes.lin_more_data).getVisibility());
    }

    @Test
    public void theViewpointHistoryPagesAndTakesLikes() {
        logIn();
        // Puts the logged-in user's id, 1001, into the news service's users list.
        StandIn.set("news", "users", "[\"1001\"]");
        StringBuilder views = new StringBuilder("[");
        // Eleven viewpoints, 9100 to 9110, by author 11. That is one more than the first page of
        // ten, so the pull-up adds exactly one.
        for (int i = 0; i < 11; i++) {
            views.append(i == 0 ? "" : ",").append("{\"contentId\":").append(9100 + i).append(",\"authorId\":11,\"author\":\"分析师1\",")
                    .append("\"summary\":\"观点").append(i).append("\",\"supportCount\":0,\"createTime\":0}");
        }
        StandIn.set("home", "viewpoints", views.append("]").toString());
        TeacherViewHistoryActivity history = start(TeacherViewHistoryActivity.class, new Intent().putExtra("authorId", "11"));
        StandIn.waitFor(() -> history.adapter.getCount() == 10, 5000);
        history.onPullUpToRefresh(null);
        StandIn.waitFor(() -> history.adapter.getCount() == 11, 5000);

        ListView list = list(history, AppResourceIds.IdRes.pull_refresh_list);
        // Liking row 0 (viewpoint 9100) raises its count from 0 to 1.
        history.adapter.getView(0, null, list).findViewById(AppResourceIds.IdRes.cbox_support_number).performClick();
        StandIn.waitFor(() -> "1".equals(text(history.adapter.getView(0, null, list), AppResourceIds.IdRes.cbox_support_number)), 5000);
        // The like is recorded on the served side as a one-element list under user 1001.
        assertEquals("[9100]", StandIn.get("news", "likes.1001"));
    }

    @Test
    public void theTeacherIntroAndTheTeachersCallsLoad() {
        logIn();
        CallListCommentActivity comments = openComments();
        // Header 1 holds the analyst's newest call, and the wait lets its number load.
        StandIn.waitFor(() -> "第1单".equals(text(header(comments, 1), AppResourceIds.IdRes.news_call_number)), 5000);

        // Clicking the avatar in the intro header opens the teacher intro screen.
        header(comments, 0).findViewById(AppResourceIds.IdRes.img_header).performClick();
        Activity intro = next(IntroduceTeacherActivity.class);
        ListView teacher = (ListView) intro.findViewById(AppResourceIds.IdRes.teacher_adviser_lv);
        // The wait needs four rows in all (1 + 2 + 1), and only row 0's content is checked.
        StandIn.waitFor(() -> teacher.getAdapter().getCount() == 1 + 2 + 1, 5000);
        View about = teacher.getAdapter().getView(0, null, teacher);
        assertEquals("十年贵金属交易经验。\n擅长短线。", text(about, AppResourceIds.IdRes.teacher_introduce_contents));
        assertEquals("分析师1", text(about, AppResourceIds.IdRes.teacher_name));

        // The more-calls link opens the call list, whose list id is pulltorefresh rather than
        // pull_refresh_list.
        comments.findViewById(AppResourceIds.IdRes.txt_more_call_list).performClick();
        Activity calls = next(OperatingRecommendationActivity.class);
        ListView callList = list(calls, AppResourceIds.IdRes.pulltorefresh);
        StandIn.waitFor(() -> callList.getAdapter().getCount() == 2, 5000);
    }

    @Test
    public void aTeacherWithoutTagsShowsHisIntro() {
        logIn();
        StandIn.set("misc", "analysts.11.authorTags", "\",\"");   // splits into an empty tag list
        // Started directly, with Id passed as an int extra, where the history screen passes a
        // string authorId.
        Activity intro = start(IntroduceTeacherActivity.class, new Intent().putExtra("Id", 11));
        ListView teacher = (ListView) intro.findViewById(AppResourceIds.IdRes.teacher_adviser_lv);
        // The same four rows load without tags, so an empty tag list does not keep the intro from
        // showing.
        StandIn.waitFor(() -> teacher.getAdapter().getCount() == 1 + 2 + 1, 5000);
        View about = teacher.getAdapter().getView(0, null, teacher);
        assertEquals("十年贵金属交易经验。\n擅长短线。", text(about, AppResourceIds.IdRes.teacher_introduce_contents));
    }
}

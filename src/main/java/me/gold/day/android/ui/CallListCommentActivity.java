/*
 * Shows an analyst's viewpoint detail page: an intro header, a preview of the newest call, the
 * viewpoint text, and a two-tab comment list (all comments or the user's own) with paging,
 * posting, replying, deleting and support toggling. onCreate builds the list headers in initViews,
 * then a pull-down refresh starts AnalystDetailTask, which fills the headers and chains
 * CallListPreviewTask, together with a first-page comment task for the active tab. Pull-up bumps
 * the active tab's page counter and runs CommentPageTask. The two comment lists, their page
 * counters, currentTab and the send button's tag (the pending reply target, or null for a new
 * comment) are state shared by all callbacks and tasks. On finish, the viewpoint's updated counts
 * go back to the caller.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.R;
import cn.calrenor.day.util.DensityUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.CommentAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.AnalystDetail;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.entity.CommentChildItem;
import me.gold.day.android.entity.CommentItem;
import me.gold.day.android.entity.CommentRespose;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.login.ProfileLoader;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.entity.CallList;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.register.IntroduceTeacherActivity;
import me.gold.day.android.ui.register.OperatingRecommendationActivity;

/**
 * The adapter is given this object as its ResultListener, so onSuccess and onFailure receive the
 * CommentItem or CommentChildItem objects that lead to replying or deleting.
 */
public class CallListCommentActivity extends BaseActivity implements View.OnClickListener, ResultListener, PullToRefreshBase.OnRefreshListener<ListView> {

    public static final String TAG = "CallListCommentActivity";
    /**
     * Page numbers start at 1, and both page counters are reset to this on a pull-down refresh.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * The tab values are also passed as the last argument of getMyComments in CommentPageTask, so
     * they double as the request's tab type.
     */
    public static final int TYPE_ALL_COMMENT = 0;
    public static final int TYPE_MY_COMMENT = 1;
    /**
     * Both start methods use this request code, so the caller receives the result set in
     * doMyfinish.
     */
    public static final int REQUEST_CODE = 1;
    private PullToRefreshListView pullRefreshList;
    ListView listView;
    CommentAdapter adapter;
    private View callListHeader;
    /**
     * SimpleDateFormat keeps mutable state; every use here (refresh label, viewpoint time, call
     * time) runs on the main thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Each tab keeps its own page counter, so switching tabs keeps each list's paging position.
     */
    private int commentPage = FIRST_PAGE;
    private int myCommentPage = FIRST_PAGE;
    /**
     * Read only by PostCommentTask, where a clone of a newly posted comment is pushed into
     * myComments only while this is true.
     */
    boolean myCommentsLoaded = false;
    /**
     * Pages accumulate in these two lists; the adapter is always handed one of them depending on
     * currentTab.
     */
    List<CommentItem> comments = new ArrayList<>();
    List<CommentItem> myComments = new ArrayList<>();
    /**
     * Decides which list, which page counter and which first-page task the refresh callbacks use.
     */
    int currentTab = TYPE_ALL_COMMENT;
    private View footerView;
    /**
     * A pinned copy of the tab bar, separate from the one inside the list header;
     * updateCommentCounts writes the same labels to both.
     */
    View pageChooseView;
    private ImageLoader imageLoader;
    private CheckedTextView commentCountView;
    private CheckedTextView supportCountView;
    InputMethodManager inputMethodManager;
    private EditText commentEdit;
    private Button sendButton;
    LinearLayout bottomLayout;
    private Animation.AnimationListener bottomAnimationListener;
    /**
     * Sent as a string in every comment, detail and post request; stays 0 when the intent carries
     * no usable id.
     */
    private long viewId;
    /**
     * Set from the bound viewpoint; used for the history screen and, cast to int, for the teacher
     * intro screen.
     */
    private long authorId;
    /**
     * Set by bindAnalystIntro; CallListPreviewTask sends no request unless it is above 0.
     */
    private long viptzlId;
    /**
     * Server totals loaded by FirstCommentPageTask, then moved up or down by one locally after
     * posting or deleting.
     */
    private int commentCount;
    private int myCommentCount;
    /**
     * The newest viewpoint from the analyst detail; its content id drives the support request and
     * its counts become the result in doMyfinish.
     */
    AnalystView analystView;
    private View introduceHeader;
    private View viewpointHeader;
    int firstVisibleItem;
    int visibleItemCount;
    Handler handler = new CallListHandler(this);
    TextView commentTab;
    TextView selectedTab;
    TextView myCommentTab;
    TextView pinnedCommentTab;
    TextView pinnedMyCommentTab;
    TextView contentText;
    Context context;

    public CallListCommentActivity() {
    }


    /**
     * Starting for a result lets doMyfinish hand the updated counts back; the list position is
     * echoed back unchanged.
     */
    public static void startForCallList(Activity mActiity, CallList callList, int position) {
        Intent intent = new Intent(mActiity, CallListCommentActivity.class);
        intent.putExtra("callList", callList);
        intent.putExtra("calllistPosition", position);
        mActiity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes the id as a long, which initViews reads first before trying the string form.
     */
    public static void startForViewpoint(Activity mActiity, long viewId, int position) {
        Intent intent = new Intent(mActiity, CallListCommentActivity.class);
        intent.putExtra("viewId", viewId);
        intent.putExtra("calllistPosition", position);
        mActiity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_call_list_comment);
        // Stored before initViews because the view setup and every task use this field as their
        // context.
        this.context = this;
        this.initViews();
    }

    public void initViews() {
        this.setAppCommonTitle("观点详情");
        this.imageLoader = ImageLoader.getInstance();
        // The id may come as a long extra (startForViewpoint) or as a string extra. A missing or
        // unparsable value leaves viewId at 0.
        this.viewId = this.getIntent().getLongExtra("viewId", 0L);
        String tempViewID;
        if (this.viewId <= 0L) {
            tempViewID = this.getIntent().getStringExtra("viewId");
            if (!TextUtils.isEmpty(tempViewID)) {
                try {
                    this.viewId = Long.parseLong(tempViewID);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        this.pullRefreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        // Both pull directions are enabled; setFooterLoading later disables pull-up while the
        // full-height footer is shown.
        this.pullRefreshList.setPullLoadEnabled(true);
        this.pullRefreshList.setPullRefreshEnabled(true);
        this.pullRefreshList.setOnRefreshListener(this);
        this.pullRefreshList.setMCommentFooterHeight(DensityUtils.dip2px(this.context, 45.0F));
        this.listView = (ListView) this.pullRefreshList.getRefreshableView();
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);
        this.listView.setVerticalScrollBarEnabled(Boolean.valueOf(false));
        // The adapter starts empty; rows only appear once a comment task finishes.
        this.adapter = new CommentAdapter(this.context, new ArrayList<CommentItem>(), R.layout.item_calllist_comment);
        this.adapter.setListener(this);
        this.callListHeader = View.inflate(this.context, R.layout.header_call_list, null);
        this.introduceHeader = View.inflate(this.context, R.layout.header_teacher_introduce, null);
        this.viewpointHeader = View.inflate(this.context, R.layout.header_teacher_hisview, null);
        this.footerView = View.inflate(this.context, R.layout.footer_comment, null);
        this.callListHeader.setBackgroundColor(this.getResources().getColor(R.color.white));
        int windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The footer is sized to roughly the space left below the title bars so the loading or
        // no-data message fills the screen, e.g. window 1920 px, title 144 px, subtitle 120 px
        // gives 1920 − 288 − 120 = 1512 px.
        params.height = windowHeight - this.getResources().getDimensionPixelOffset(R.dimen.app_title_height) * 2 - this.getResources().getDimensionPixelOffset(R.dimen.app_subtitle_height);
        this.footerView.setLayoutParams(params);
        // The tab header is added last, so list positions after it are comment rows.
        View headerView = View.inflate(this.context, R.layout.calllist_comment_choose_view, null);
        this.commentTab = (TextView) headerView.findViewById(R.id.txt_tab_comment);
        this.selectedTab = this.commentTab;
        this.selectedTab.setSelected(true);
        this.myCommentTab = (TextView) headerView.findViewById(R.id.txt_tab_comment_my);
        this.pageChooseView = this.findViewById(R.id.page_choose_view);
        // The pinned tab bar starts hidden. Its tabs start in the same selected
        // state as the header's.
        this.pageChooseView.setVisibility(View.GONE);
        this.pinnedCommentTab = (TextView) this.pageChooseView.findViewById(R.id.txt_tab_comment);
        this.pinnedCommentTab.setSelected(true);
        this.pinnedMyCommentTab = (TextView) this.pageChooseView.findViewById(R.id.txt_tab_comment_my);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.lin_bottom);
        this.commentEdit = (EditText) this.findViewById(R.id.edit_comment);
        this.sendButton = (Button) this.findViewById(R.id.btn_send_comment);
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Header order is intro, call preview, viewpoint, tabs; toggleBottomBar compares against
        // this header count.
        this.listView.addHeaderView(this.introduceHeader);
        this.listView.addHeaderView(this.callListHeader);
        this.listView.addHeaderView(this.viewpointHeader);
        this.listView.addHeaderView(headerView);
        // The headers are added before setAdapter; on older Android versions addHeaderView after
        // setAdapter throws.
        this.listView.setAdapter(this.adapter);
        this.bindListeners();
        long now = System.currentTimeMillis();
        this.pullRefreshList.setLastUpdatedLabel(this.dateFormat.format(new Date(now)));
        // The first load runs through the pull-down refresh, whose listener is this activity.
        this.pullRefreshList.doPullRefreshing(true, 200L);
    }

    /**
     * Null data leaves the header untouched, and each view lookup is null-checked. Besides filling
     * the views it sets authorId and keeps the comment and support count views in fields, which
     * updateCommentCounts and onClick use later.
     */
    public void bindViewpoint(View view, AnalystView data) {
        if (data != null) {
            this.authorId = data.getAuthorId();
            ImageView iv = (ImageView) view.findViewById(R.id.img_header);
            if (iv != null && !TextUtils.isEmpty(data.getAvatarPic())) {
                this.imageLoader.displayImage(data.getAvatarPic(), iv, ImageOptionsFactory.createOptions(this.context, R.drawable.liveroom_icon_person));
            }

            TextView nameV = (TextView) view.findViewById(R.id.txt_name);
            if (nameV != null) {
                nameV.setVisibility(View.VISIBLE);
                nameV.setText(data.getAuthor());
            }

            TextView timeV = (TextView) view.findViewById(R.id.txt_time);
            if (timeV != null) {
                timeV.setVisibility(View.VISIBLE);
                // createTime is read as epoch milliseconds.
                timeV.setText(this.dateFormat.format(new Date(data.getCreateTime())));
            }

            TextView leftTimeV = (TextView) view.findViewById(R.id.txt_left_time);
            if (leftTimeV != null) {
                leftTimeV.setVisibility(View.GONE);
            }

            this.contentText = (TextView) view.findViewById(R.id.txt_content);
            if (this.contentText != null) {
                String content = data.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // The content view is kept in a field and the text is handed to a background
                    // thread, so the header is bound without waiting for rendering.
                    this.renderContentAsync(content);
                }
            }

            this.commentCountView = (CheckedTextView) view.findViewById(R.id.cbox_note_number);
            if (this.commentCountView != null) {
                this.commentCountView.setText(String.valueOf(data.getCommentCount()));
                this.commentCountView.setOnClickListener(this);
            }

            this.supportCountView = (CheckedTextView) view.findViewById(R.id.cbox_support_number);
            if (this.supportCountView != null) {
                // The checked state mirrors whether the current user already supports this
                // viewpoint; tapping it goes to the support branch of onClick.
                boolean checked = data.isCurrentUserSupport();
                this.supportCountView.setChecked(checked);
                this.supportCountView.setText(String.valueOf(data.getSupportCount()));
                this.supportCountView.setOnClickListener(this);
            }

        }
    }

    /**
     * Each call starts a new plain thread with a runnable that holds this activity and the raw
     * content.
     */
    public void renderContentAsync(String content) {
        new Thread(new HtmlParseRunnable(this, content)).start();
    }

    public void bindAnalystIntro(View view, AnalystDetail data) {
        if (data != null) {
            // Must be set before CallListPreviewTask runs, which AnalystDetailTask guarantees by
            // calling this method first.
            this.viptzlId = data.getViptzlId();
            LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.flow_layout);
            if (tagLayout != null) {
                String tags = data.getAuthorTags();
                if (!TextUtils.isEmpty(tags)) {
                    // Tags are comma separated; split drops trailing empty strings but keeps inner
                    // ones, so "a,,b" yields an empty middle tag.
                    String[] tagArrays = tags.split(",");
                    this.addTagViews(tagLayout, tagArrays);
                }
            }

            LinearLayout introLayout = (LinearLayout) view.findViewById(R.id.lin_introduce);
            ImageView arrowIv = (ImageView) view.findViewById(R.id.img_arrow);
            ImageView iv = (ImageView) view.findViewById(R.id.img_header);
            if (iv != null && !TextUtils.isEmpty(data.getAuthorAvatar())) {
                this.imageLoader.displayImage(data.getAuthorAvatar(), iv, ImageOptionsFactory.createOptions(this.context, R.drawable.liveroom_icon_person));
            }
            if (iv != null) {
                // The analyst's avatar opens the teacher's intro (IntroduceTeacherActivity).
                iv.setOnClickListener(this);
            }

            TextView nameV = (TextView) view.findViewById(R.id.txt_name);
            if (nameV != null) {
                nameV.setText(data.getAuthorName());
            }

            TextView introV = (TextView) view.findViewById(R.id.txt_content);
            if (introV != null) {
                String intro = data.getIntroduction();
                if (!TextUtils.isEmpty(intro)) {
                    // The literal sequence "r&n" in the introduction is turned into a line break.
                    introV.setText(intro.replaceAll("r&n", "\n"));
                }
            }

            RelativeLayout headV = (RelativeLayout) view.findViewById(R.id.rel_introduction_header);
            if (headV != null) {
                // Tapping the header row is handled by a listener holding the arrow image and the
                // intro layout.
                headV.setOnClickListener(new ToggleArrowClickListener(this, arrowIv, introLayout));
            }
        }
    }

    /**
     * Lays out tags in greedy rows: a tag is added to the current row while the remaining width is
     * larger than its measured width, otherwise a new row starts. Example with maxTagWidth 985 and
     * a tag of width 200.3: it fits, and the remaining width becomes (int)(985 − 200.3 + 0.5) − 15
     * = 770. A tag wider than maxTagWidth leaves the first row empty and sits alone on a new row.
     */
    public void addTagViews(LinearLayout tagLayout, String[] tagArray) {
        if (tagLayout != null) {
            tagLayout.removeAllViews();
            LayoutInflater inflater = this.getLayoutInflater();
            // The usable row width is the screen width minus 95 dp.
            int maxTagWidth = this.getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dip2px(this.context, 95.0F);
            // The margin is in raw pixels, both between tags and as the top margin of later rows.
            int tagMargin = 15;
            Paint paint = new Paint();
            // Inflated only to read the item's horizontal padding and text size for measurement;
            // it is never added to the layout.
            TextView dummyView = (TextView) inflater.inflate(R.layout.item_textview, null);
            int dummyWidth = dummyView.getCompoundPaddingLeft() + dummyView.getCompoundPaddingRight();
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagParams.setMargins(0, 0, tagMargin, 0);
            paint.setTextSize(dummyView.getTextSize());
            // The first row is added with no top margin; rows created in the loop use rowParams
            // with a 15 px top margin.
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            tagLayout.addView(rowLayout);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 15, 0, 0);
            int remainingWidth = maxTagWidth;

            for (int i = 0; i < tagArray.length; ++i) {
                String tag = tagArray[i];
                float textWidth = (float) dummyWidth + paint.measureText(tag);
                TextView tv = (TextView) inflater.inflate(R.layout.item_textview, null);
                tv.setText(tag);
                if ((float) remainingWidth > textWidth) {
                    rowLayout.addView(tv, tagParams);
                } else {
                    // the tag does not fit: start a new row
                    this.fixLastChild(rowLayout);
                    rowLayout = new LinearLayout(this.context);
                    rowLayout.setLayoutParams(rowParams);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.addView(tv, tagParams);
                    tagLayout.addView(rowLayout);
                    // Resetting before the subtraction below means the new row's first tag is
                    // counted against the fresh width.
                    remainingWidth = maxTagWidth;
                }

                remainingWidth = (int) ((float) remainingWidth - textWidth + 0.5F) - tagMargin;
            }

            // Also called on the final row, which may be empty when there are no tags;
            // fixLastChild handles that.
            this.fixLastChild(rowLayout);
        }

    }

    /**
     * Replaces the last tag's params with ones without the right margin, so a row ends flush. On
     * an empty row getChildAt(-1) returns null, which the check skips.
     */
    private void fixLastChild(ViewGroup vp) {
        TextView lastChild = (TextView) vp.getChildAt(vp.getChildCount() - 1);
        if (lastChild != null) {
            lastChild.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Every text field falls back to "" or "0" through valueOrDefault when the value is missing,
     * so a partial call record still binds.
     */
    public void bindCallList(View v, CallList data) {
        if (data != null) {
            TextView calllistView = (TextView) v.findViewById(R.id.news_call_number);
            if (calllistView != null) {
                calllistView.setText(StringUtils.valueOrDefault(data.getTitle(), ""));
            }

            TextView timeView = (TextView) v.findViewById(R.id.news_call_time);
            if (timeView != null) {
                // Any exception while formatting the time leaves the view empty rather than
                // failing the whole bind.
                try {
                    timeView.setText(this.dateFormat.format(new Date(data.getCreateTime())));
                } catch (Exception e) {
                    e.printStackTrace();
                    timeView.setText("");
                }
            }

            TextView typeView = (TextView) v.findViewById(R.id.news_name_type);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getMetalName(), ""));
            }

            // The metal name is shown in two views.
            typeView = (TextView) v.findViewById(R.id.news_call_name);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getMetalName(), ""));
            }

            ImageView imgOpt = (ImageView) v.findViewById(R.id.img_operate);
            typeView = (TextView) v.findViewById(R.id.news_direction);
            if (typeView != null) {
                // Operation 1 is shown as buy (买入) with the gt color and up icon; every other
                // value is shown as sell (卖出).
                if (data.getOperation() == 1) {
                    typeView.setText("买入");
                    typeView.setTextColor(this.context.getResources().getColor(R.color.color_opt_gt));
                    imgOpt.setImageResource(R.drawable.ic_call_more);
                } else {
                    typeView.setText("卖出");
                    typeView.setTextColor(this.context.getResources().getColor(R.color.color_opt_lt));
                    imgOpt.setImageResource(R.drawable.ic_call_less);
                }
            }

            typeView = (TextView) v.findViewById(R.id.news_price);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getOperationPrice(), ""));
            }

            typeView = (TextView) v.findViewById(R.id.news_price_stop_profit);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getStopProfitPrice(), ""));
            }

            typeView = (TextView) v.findViewById(R.id.news_profit_value);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getProfitPoints(), "0"));
            }

            typeView = (TextView) v.findViewById(R.id.news_price_stop);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getStopLossPrice(), "0"));
            }

            typeView = (TextView) v.findViewById(R.id.news_profit_count);
            if (typeView != null) {
                typeView.setText(StringUtils.valueOrDefault(data.getLossPoints(), "0"));
            }

            typeView = (TextView) v.findViewById(R.id.news_call_note);
            if (typeView != null) {
                // The note is prefixed with the label "备注: ".
                typeView.setText("备注: " + data.getRemark());
            }

        }
    }

    /**
     * Writes the same counts to the header tabs and the pinned tabs so both bars agree, and pushes
     * the total into the viewpoint's count view and into analystView so doMyfinish returns the new
     * number.
     */
    public void updateCommentCounts(int viewCommentCount, int userCommentNum) {
        this.commentTab.setText(this.context.getResources().getString(R.string.str_tab_calllist_comment, viewCommentCount));
        this.pinnedCommentTab.setText(this.context.getResources().getString(R.string.str_tab_calllist_comment, viewCommentCount));
        this.myCommentTab.setText(this.context.getResources().getString(R.string.str_tab_calllist_my_comment, userCommentNum));
        this.pinnedMyCommentTab.setText(this.context.getResources().getString(R.string.str_tab_calllist_my_comment, userCommentNum));
        if (this.commentCountView != null) {
            this.commentCountView.setText(String.valueOf(viewCommentCount));
        }

        if (this.analystView != null) {
            this.analystView.setCommentCount(viewCommentCount);
        }

    }

    public void toggleBottomBar() {
        if (this.bottomLayout != null && this.listView != null) {
            // True once any row past the headers (a comment or the footer) is on screen, e.g. with
            // 4 headers a last visible position of 3 keeps the bar hidden and 4 shows it.
            boolean scrolledToUp = this.listView.getLastVisiblePosition() >= this.listView.getHeaderViewsCount();
            boolean isVisiable = this.bottomLayout.getVisibility() == View.VISIBLE;
            Animation animation;
            // An animation starts only when the bar's state must change, so repeated scroll events
            // don't restart it; only the animation is started here, and bottomAnimationListener
            // receives its events.
            if (scrolledToUp && !isVisiable) {
                animation = AnimationUtils.loadAnimation(this.context, R.anim.pop_in_from_bottom);
                animation.setAnimationListener(this.bottomAnimationListener);
                this.bottomLayout.startAnimation(animation);
            } else if (isVisiable && !scrolledToUp) {
                animation = AnimationUtils.loadAnimation(this.context, R.anim.pop_out_to_bottom);
                animation.setAnimationListener(this.bottomAnimationListener);
                this.bottomLayout.startAnimation(animation);
            }

        }
    }

    /**
     * Needs the tab views assigned in initViews first. The pinned tabs get their own listeners,
     * separate from the header tabs. The two link views are looked up in the activity's hierarchy
     * and skipped when not found.
     */
    public void bindListeners() {
        this.sendButton.setOnClickListener(this);
        this.commentTab.setOnClickListener(new FirstTabClickListener(this));
        this.myCommentTab.setOnClickListener(new SecondTabClickListener(this));
        this.pinnedCommentTab.setOnClickListener(new ListTabClickForwarder(this));
        this.pinnedMyCommentTab.setOnClickListener(new ButtonClickForwarder(this));
        this.listView.setOnScrollListener(new CommentListScrollListener(this));
        // toggleBottomBar attaches this listener to every bar animation, so it has to exist before
        // scrolling starts.
        this.bottomAnimationListener = new ToggleAnimationListener(this);
        TextView moreCallListView = (TextView) this.findViewById(R.id.txt_more_call_list);
        if (moreCallListView != null) {
            moreCallListView.setOnClickListener(this);
        }

        TextView moreHistoryView = (TextView) this.findViewById(R.id.txt_more_history);
        if (moreHistoryView != null) {
            moreHistoryView.setOnClickListener(this);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        (new CallListCommentActivity.AnalystDetailTask()).execute(new Void[0]);
        if (this.currentTab == TYPE_ALL_COMMENT) {
            // The active tab's list is cleared and its page reset before the request, so the first
            // page replaces stale rows instead of appending to them.
            this.commentPage = FIRST_PAGE;
            this.comments.clear();
            (new CallListCommentActivity.FirstCommentPageTask()).execute(new Void[0]);
        } else if (this.currentTab == TYPE_MY_COMMENT) {
            this.myCommentPage = FIRST_PAGE;
            this.myComments.clear();
            (new CallListCommentActivity.CommentPageTask()).execute(new Void[0]);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.currentTab == TYPE_ALL_COMMENT) {
            // The counter is advanced before the task starts; CommentPageTask reads it in
            // doInBackground. Example: after the first page commentPage is 1, so a pull-up
            // requests page 2.
            ++this.commentPage;
        } else if (this.currentTab == TYPE_MY_COMMENT) {
            ++this.myCommentPage;
        }

        (new CallListCommentActivity.CommentPageTask()).execute(new Void[0]);
    }

    /**
     * Prepares a reply: the target becomes the send button's tag, which onClick reads to choose
     * ReplyTask over PostCommentTask, and the hint names the person replied to.
     */
    @Override
    public void onSuccess(Object obj) {
        String nickName = null;
        if (obj instanceof CommentItem) {
            nickName = ((CommentItem) obj).getNickName();
        } else if (obj instanceof CommentChildItem) {
            CommentChildItem item = (CommentChildItem) obj;
            nickName = item.getFromNickName();
            UserDao dao = new UserDao(this.context);
            UserInfo me = dao.getUserInfo();
            // The stored user id is a string, so the sender's long id is converted before
            // comparing. A match means the user tapped their own reply; the method returns before
            // touching the tag or keyboard.
            if (me != null && !TextUtils.isEmpty(me.getUserId()) && me.getUserId().equals(String.valueOf(item.getFromUserId()))) {
                this.showCusToast("请不要回复自己。");
                return;
            }
        }

        if (!TextUtils.isEmpty(nickName)) {
            this.commentEdit.setHint("回复 ：" + nickName);
        }

        this.sendButton.setTag(obj);
        this.showSoftKeyboard();
    }

    /**
     * Only top-level comments are handled. With no logged-in user nothing happens; the user's own
     * comment opens the delete dialog, and anyone else's starts a reply as in onSuccess.
     */
    @Override
    public void onFailure(Object obj) {
        if (obj instanceof CommentItem) {
            CommentItem item = (CommentItem) obj;
            UserDao dao = new UserDao(this.context);
            UserInfo me = dao.getUserInfo();
            if (me != null && !TextUtils.isEmpty(me.getUserId())) {
                if (me.getUserId().equals(String.valueOf(item.getUserId()))) {
                    this.showDeleteDialog(item);
                } else {
                    this.onSuccess(obj);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cbox_note_number) {
            // Tapping the comment count shows the bottom bar if hidden and clears the tag, so the
            // next send posts a new top-level comment.
            if (this.bottomLayout != null && this.bottomLayout.getVisibility() == View.GONE) {
                this.bottomLayout.setVisibility(View.VISIBLE);
            }

            this.sendButton.setTag(null);
            this.commentEdit.setHint(this.context.getResources().getString(R.string.str_edit_hint_text));
            this.showSoftKeyboard();
        } else if (id == R.id.btn_send_comment) {
            String text = this.commentEdit.getText().toString().trim();
            // The trimmed text is checked first for emptiness and then for emoji ("not supported
            // yet"); either case stops the send.
            if (TextUtils.isEmpty(text)) {
                this.showCusToast(this.context.getResources().getString(R.string.str_edit_hint_text));
            } else if (StringUtils.containsEmoji(text)) {
                this.showCusToast("暂不支持表情！");
            } else {
                Object sendTag = this.sendButton.getTag();
                // A non-null tag, set in onSuccess, means the text is a reply to that comment or
                // reply.
                if (sendTag != null) {
                    (new CallListCommentActivity.ReplyTask(sendTag)).execute(new String[]{text});
                } else {
                    (new CallListCommentActivity.PostCommentTask()).execute(new String[]{text});
                }
            }
        } else if (id == R.id.cbox_support_number) {
            CheckedTextView ctv = (CheckedTextView) v;
            // Needs analystView from a finished detail load; the callback gets the tapped view so
            // it can update the checked state and count.
            if (ctv != null && this.analystView != null) {
                ProfileLoader supportLoader = new ProfileLoader(this.context, this.analystView.getContentId());
                supportLoader.setCallback(new SupportResponseCallback(this, ctv));
                supportLoader.execute(new Void[0]);
            }
        } else if (id == R.id.txt_more_history) {
            TeacherViewHistoryActivity.start(this.context, String.valueOf(this.authorId));
        } else if (id == R.id.img_header) {
            Intent intent = new Intent(this.context, IntroduceTeacherActivity.class);
            intent.putExtra("Id", (int) this.authorId);
            intent.putExtra("obj", ((TextView) this.introduceHeader.findViewById(R.id.txt_name)).getText().toString());
            this.startActivity(intent);
        } else if (id == R.id.txt_more_call_list) {
            Intent intent = new Intent(this.context, OperatingRecommendationActivity.class);
            intent.putExtra("viptzlId", this.viptzlId);
            this.context.startActivity(intent);
        }

    }

    @Override
    public void doMyfinish() {
        // A result is set only when a viewpoint was loaded; otherwise the caller gets whatever
        // result the base class leaves.
        if (this.analystView != null) {
            Intent intent = new Intent();
            intent.putExtra("commentSupportNum", this.analystView.getSupportCount());
            intent.putExtra("commentSupportFlag", this.analystView.isCurrentUserSupport());
            intent.putExtra("commentNum", this.analystView.getCommentCount());
            // The position passed to startForViewpoint or startForCallList comes back unchanged so
            // the caller can update that row.
            intent.putExtra("calllistPosition", this.getIntent().getIntExtra("calllistPosition", -1));
            this.setResult(RESULT_OK, intent);
        }
        super.doMyfinish();
    }

    /**
     * Shows a bottom-anchored, full-width dialog with a transparent background, a 50% dim and the
     * input-method slide animation. The keyboard is hidden first so it doesn't cover the dialog.
     */
    public void showDeleteDialog(final CommentItem item) {
        if (item != null) {
            this.hideSoftKeyboard();
            final Dialog dlg = new Dialog(this.context);
            View contentView = View.inflate(this.context, R.layout.dialog_comment_del, null);
            Window w = dlg.getWindow();
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = android.R.style.Animation_InputMethod;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.5F;
            w.setBackgroundDrawableResource(android.R.color.transparent);
            w.setAttributes(lp);
            dlg.setContentView(contentView);
            Button btn = (Button) contentView.findViewById(R.id.btn_del);
            if (btn != null) {
                // The delete listener holds both the dialog and the comment being removed.
                btn.setOnClickListener(new CommentDeleteClickListener(this, dlg, item));
            }

            btn = (Button) contentView.findViewById(R.id.btn_cancel);
            if (btn != null) {
                btn.setOnClickListener(new DismissDialogClickListener(this, dlg));
            }

            dlg.show();
        }

    }

    /**
     * Removes the comment by id from both lists, since it can be in both, then refreshes the
     * adapter with the active tab's list and shows the no-data footer if that list became empty.
     */
    public void removeComment(CommentItem item) {
        if (item != null) {

            for (CommentItem i : this.comments) {
                if (i.getCommentId() == item.getCommentId()) {
                    this.comments.remove(i);
                    // The break right after remove is required: continuing a for-each loop after
                    // removing from the ArrayList would throw ConcurrentModificationException.
                    break;
                }
            }

            for (CommentItem i : this.myComments) {
                if (i.getCommentId() == item.getCommentId()) {
                    this.myComments.remove(i);
                    break;
                }
            }

            if (this.currentTab == TYPE_ALL_COMMENT) {
                if (this.comments.isEmpty()) {
                    this.setFooterLoading(true, R.id.lin_no_data, R.id.lin_loading);
                }
                this.adapter.updateData(this.comments, true);
            } else if (this.currentTab == TYPE_MY_COMMENT) {
                if (this.myComments.isEmpty()) {
                    this.setFooterLoading(true, R.id.lin_no_data, R.id.lin_loading);
                }
                this.adapter.updateData(this.myComments, true);
            }

        }
    }

    /**
     * Builds the new reply locally from the logged-in user's profile instead of reloading from the
     * server. It is put first in the matching comment's children in both lists, and that comment's
     * reply count goes up by one. With no stored user the method does nothing.
     */
    public void addReply(Object target, String textContent) {
        UserDao dao = new UserDao(this.context);
        UserInfo item = dao.getUserInfo();
        if (item != null) {
            CommentChildItem childItem = new CommentChildItem();
            childItem.setCreateTime(System.currentTimeMillis());
            childItem.setFromNickName(item.getNickName());
            childItem.setFromAvatarPic(item.getHeadUrl());
            childItem.setFromUserId(Long.valueOf(item.getUserId()));
            childItem.setReplyContent(textContent);
            CommentItem rItem;
            if (target instanceof CommentItem) {
                rItem = (CommentItem) target;
                // Replying to a top-level comment addresses its author and sets no recipient
                // nickname.
                childItem.setCommentId(rItem.getCommentId());
                childItem.setToUserId(rItem.getUserId());
            } else if (target instanceof CommentChildItem) {
                // Replying to a reply keeps the same parent comment id and addresses that reply's
                // sender.
                CommentChildItem ci = (CommentChildItem) target;
                childItem.setCommentId(ci.getCommentId());
                childItem.setToUserId(ci.getFromUserId());
                childItem.setToNickName(ci.getFromNickName());
            }

            List<CommentChildItem> childrens;
            for (CommentItem i : this.comments) {
                if (i.getCommentId() == childItem.getCommentId()) {
                    childrens = i.getChildItem();
                    if (childrens == null) {
                        childrens = new ArrayList<>();
                    }

                    childrens.add(0, childItem);
                    i.setChildItem(childrens);
                    i.setCommentReplyCount(i.getCommentReplyCount() + 1);
                    break;
                }
            }

            for (CommentItem i : this.myComments) {
                if (i.getCommentId() == childItem.getCommentId()) {
                    childrens = i.getChildItem();
                    if (childrens == null) {
                        childrens = new ArrayList<>();
                    }

                    childrens.add(0, childItem);
                    i.setChildItem(childrens);
                    i.setCommentReplyCount(i.getCommentReplyCount() + 1);
                    break;
                }
            }

            if (this.currentTab == TYPE_ALL_COMMENT) {
                this.adapter.updateData(this.comments, true);
            } else if (this.currentTab == TYPE_MY_COMMENT) {
                this.adapter.updateData(this.myComments, true);
            }

        }
    }

    public void showSoftKeyboard() {
        if (this.inputMethodManager != null) {
            this.commentEdit.requestFocus();
            // 2 is InputMethodManager.SHOW_FORCED, so the keyboard is shown even though the
            // request was not user initiated.
            this.inputMethodManager.showSoftInput(this.commentEdit, 2);
        }

    }

    /**
     * loading true shows the full-height footer with tipResId visible and loadResId hidden, and
     * disables pull-up; false hides and removes it and enables pull-up again. Callers pass
     * (lin_loading, lin_no_data) for a spinner and (lin_no_data, lin_loading) for the empty
     * message.
     */
    public void setFooterLoading(boolean loading, int tipResId, int loadResId) {
        if (this.footerView != null) {
            this.pullRefreshList.setPullLoadEnabled(!loading);
            if (loading) {
                // Removing before adding means repeated calls never attach the footer twice.
                this.listView.removeFooterView(this.footerView);
                this.footerView.setVisibility(View.VISIBLE);
                this.listView.addFooterView(this.footerView);
                this.footerView.findViewById(tipResId).setVisibility(View.VISIBLE);
                this.footerView.findViewById(loadResId).setVisibility(View.GONE);
            } else {
                this.footerView.setVisibility(View.GONE);
                this.listView.removeFooterView(this.footerView);
            }
        }

    }

    public void hideSoftKeyboard() {
        if (this.inputMethodManager != null) {
            this.inputMethodManager.hideSoftInputFromWindow(this.commentEdit.getWindowToken(), 0);
        }

    }



    /**
     * Loads pages after the first for either tab, and the first page of the my-comments tab. The
     * page counter and currentTab are read when the task runs, so they must be set before execute.
     */
    class CommentPageTask extends AsyncTask<Void, Void, CommonResponse4List<CommentItem>> {
        CommentPageTask() {
        }

        protected void onPreExecute() {
            // Only the first page of my comments clears the adapter and shows the spinner; later
            // pages append under the rows already shown.
            if (CallListCommentActivity.this.currentTab == TYPE_MY_COMMENT && CallListCommentActivity.this.myCommentPage == FIRST_PAGE) {
                CallListCommentActivity.this.adapter.updateData(null, true);
                CallListCommentActivity.this.setFooterLoading(true, R.id.lin_loading, R.id.lin_no_data);
            }

        }

        protected CommonResponse4List<CommentItem> doInBackground(Void... params) {
            UserService client = new UserService(CallListCommentActivity.this.context);
            UserDao dao = new UserDao(CallListCommentActivity.this.context);
            UserInfo me = dao.getUserInfo();
            int page = CallListCommentActivity.this.currentTab == TYPE_ALL_COMMENT ? CallListCommentActivity.this.commentPage : CallListCommentActivity.this.myCommentPage;
            return client.getMyComments(me, String.valueOf(CallListCommentActivity.this.viewId), page, CallListCommentActivity.this.currentTab);
        }

        protected void onPostExecute(CommonResponse4List<CommentItem> result) {
            // Ends the pull-up indicator whatever the outcome.
            CallListCommentActivity.this.pullRefreshList.onPullUpRefreshComplete();
            if (result != null && result.isSuccess()) {
                List<CommentItem> commentList = result.getData();
                // A non-empty page is appended to the active tab's list and the footer is removed.
                if (commentList != null && !commentList.isEmpty()) {
                    if (CallListCommentActivity.this.currentTab == TYPE_MY_COMMENT) {
                        CallListCommentActivity.this.myComments.addAll(commentList);
                        CallListCommentActivity.this.adapter.updateData(CallListCommentActivity.this.myComments, true);
                    } else {
                        CallListCommentActivity.this.comments.addAll(commentList);
                        CallListCommentActivity.this.adapter.updateData(CallListCommentActivity.this.comments, true);
                    }

                    CallListCommentActivity.this.setFooterLoading(false, R.id.lin_no_data, R.id.lin_loading);
                } else if (CallListCommentActivity.this.currentTab == TYPE_MY_COMMENT && CallListCommentActivity.this.myComments.isEmpty()) {
                    CallListCommentActivity.this.setFooterLoading(true, R.id.lin_no_data, R.id.lin_loading);
                } else {
                    CallListCommentActivity.this.showCusToast("没有更多数据了");
                }
            } else {
                CallListCommentActivity.this.showCusToast("加载数据失败！");
            }

        }
    }

    /**
     * Loads the first page of all comments. The response also carries the totals for both tabs,
     * which update every count label before the rows are added.
     */
    class FirstCommentPageTask extends AsyncTask<Void, Void, CommonResponse<CommentRespose>> {
        FirstCommentPageTask() {
        }

        protected void onPreExecute() {
            // Clears the shown rows and shows the spinner footer while the request runs.
            CallListCommentActivity.this.adapter.updateData(null, true);
            CallListCommentActivity.this.setFooterLoading(true, R.id.lin_loading, R.id.lin_no_data);
        }

        protected CommonResponse<CommentRespose> doInBackground(Void... params) {
            UserService client = new UserService(CallListCommentActivity.this.context);
            UserDao dao = new UserDao(CallListCommentActivity.this.context);
            UserInfo me = dao.getUserInfo();
            return client.getComments(me, String.valueOf(CallListCommentActivity.this.viewId), CallListCommentActivity.this.commentPage);
        }

        protected void onPostExecute(CommonResponse<CommentRespose> result) {
            boolean hasMore = false;
            List<CommentItem> commentList;
            if (result != null && result.isSuccess()) {
                CommentRespose data = (CommentRespose) result.getData();
                if (data != null) {
                    CallListCommentActivity.this.commentCount = data.getCommentCount();
                    CallListCommentActivity.this.myCommentCount = data.getMyCommentCount();
                    CallListCommentActivity.this.updateCommentCounts(CallListCommentActivity.this.commentCount, CallListCommentActivity.this.myCommentCount);
                    commentList = data.getCommentDetailModelList();
                    if (commentList != null && !commentList.isEmpty()) {
                        CallListCommentActivity.this.comments.addAll(commentList);
                        CallListCommentActivity.this.setFooterLoading(false, R.id.lin_no_data, R.id.lin_loading);
                        CallListCommentActivity.this.adapter.updateData(CallListCommentActivity.this.comments, true);
                        hasMore = true;
                    }
                }

                // No rows, or no data object, leaves the no-data footer in place of the spinner.
                if (!hasMore) {
                    CallListCommentActivity.this.setFooterLoading(true, R.id.lin_no_data, R.id.lin_loading);
                }
            } else {
                CallListCommentActivity.this.showCusToast("加载数据失败！");
            }

        }
    }

    /**
     * Posts a new top-level comment. On success both totals go up by one and the returned comment
     * is put first in the all-comments list.
     */
    class PostCommentTask extends AsyncTask<String, Void, CommonResponse<CommentItem>> {
        PostCommentTask() {
        }

        protected void onPreExecute() {
            CallListCommentActivity.this.showNetLoadingProgressDialog("评论中....");
        }

        protected CommonResponse<CommentItem> doInBackground(String... params) {
            UserService client = new UserService(CallListCommentActivity.this.context);
            UserDao dao = new UserDao(CallListCommentActivity.this.context);
            UserInfo user = dao.getUserInfo();
            return client.addComment(user, String.valueOf(CallListCommentActivity.this.viewId), params[0]);
        }

        protected void onPostExecute(CommonResponse<CommentItem> result) {
            CallListCommentActivity.this.hideSoftKeyboard();
            CallListCommentActivity.this.hideNetLoadingProgressDialog();
            // The hint is reset whatever the outcome.
            CallListCommentActivity.this.commentEdit.setHint(CallListCommentActivity.this.context.getResources().getString(R.string.str_edit_hint_text));
            if (result != null && result.isSuccess()) {
                CallListCommentActivity.this.commentEdit.setText("");
                // Pre-increment passes the new values, e.g. totals 10 and 2 become 11 and 3.
                CallListCommentActivity.this.updateCommentCounts(++CallListCommentActivity.this.commentCount, ++CallListCommentActivity.this.myCommentCount);
                CommentItem data = result.getData();
                if (data != null) {
                    // When the active tab's list was empty, the no-data footer is removed before
                    // the first row arrives.
                    if (CallListCommentActivity.this.comments.isEmpty() && CallListCommentActivity.this.currentTab == TYPE_ALL_COMMENT
                            || CallListCommentActivity.this.myComments.isEmpty() && CallListCommentActivity.this.currentTab == TYPE_MY_COMMENT) {
                        CallListCommentActivity.this.setFooterLoading(false, R.id.lin_no_data, R.id.lin_loading);
                    }

                    CallListCommentActivity.this.comments.add(0, data);

                    try {
                        if (CallListCommentActivity.this.myCommentsLoaded) {
                            // my-comments gets a clone, so the two lists never share one
                            // CommentItem and later reply counts update each copy separately.
                            CallListCommentActivity.this.myComments.add(0, data.clone());
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    if (CallListCommentActivity.this.currentTab == TYPE_ALL_COMMENT) {
                        CallListCommentActivity.this.adapter.updateData(CallListCommentActivity.this.comments, true);
                    } else {
                        CallListCommentActivity.this.adapter.updateData(CallListCommentActivity.this.myComments, true);
                    }
                }
            } else if (result != null) {
                // A failed response shows the server's error text; no response at all shows a
                // generic "comment failed" message.
                CallListCommentActivity.this.showCusToast(result.getErrorInfo());
            } else {
                CallListCommentActivity.this.showCusToast("评论失败，请稍候再试。");
            }

        }
    }

    /**
     * Sends a reply to a comment or to a reply. The text is kept in doInBackground so
     * onPostExecute can add the same text locally.
     */
    class ReplyTask extends AsyncTask<String, Void, CommonResponse<Object>> {
        private Object replyTarget;
        private String replyText;

        public ReplyTask(Object replyTarget) {
            this.replyTarget = replyTarget;
        }

        protected void onPreExecute() {
            CallListCommentActivity.this.showNetLoadingProgressDialog("评论中....");
        }

        protected CommonResponse<Object> doInBackground(String... params) {
            CommonResponse<Object> replyResult = null;
            if (this.replyTarget != null) {
                long toReplyId = 0L;
                long toReplyUserId = 0L;
                if (this.replyTarget instanceof CommentItem) {
                    // A top-level comment sends its id with a recipient user id of 0.
                    toReplyId = ((CommentItem) this.replyTarget).getCommentId();
                } else if (this.replyTarget instanceof CommentChildItem) {
                    CommentChildItem item = (CommentChildItem) this.replyTarget;
                    toReplyId = item.getCommentId();
                    // A reply target sends its parent comment id and addresses that reply's
                    // sender.
                    toReplyUserId = item.getFromUserId();
                }

                UserService client = new UserService(CallListCommentActivity.this.context);
                UserDao dao = new UserDao(CallListCommentActivity.this.context);
                UserInfo user = dao.getUserInfo();
                this.replyText = params[0];
                replyResult = client.addReplyComment(user, toReplyId, toReplyUserId, params[0]);
            }

            return replyResult;
        }

        protected void onPostExecute(CommonResponse<Object> result) {
            // The tag is cleared whatever the outcome, so the next send is a new comment unless
            // another reply target is chosen.
            CallListCommentActivity.this.sendButton.setTag(null);
            CallListCommentActivity.this.hideSoftKeyboard();
            CallListCommentActivity.this.commentEdit.setHint(CallListCommentActivity.this.context.getResources().getString(R.string.str_edit_hint_text));
            CallListCommentActivity.this.hideNetLoadingProgressDialog();
            if (result != null && result.isSuccess()) {
                CallListCommentActivity.this.commentEdit.setText("");
                CallListCommentActivity.this.addReply(this.replyTarget, this.replyText);
            } else if (result != null) {
                CallListCommentActivity.this.showCusToast(result.getErrorInfo());
            } else {
                CallListCommentActivity.this.showCusToast("回复失败，请稍候再试。");
            }

        }
    }

    /**
     * Deletes one of the user's own comments and updates the local lists and counts on success.
     */
    class DeleteCommentTask extends AsyncTask<Void, Void, CommonResponse<Object>> {
        private CommentItem item;

        public DeleteCommentTask(CommentItem item) {
            this.item = item;
        }

        protected void onPreExecute() {
            CallListCommentActivity.this.showNetLoadingProgressDialog("请稍候...");
        }

        protected CommonResponse<Object> doInBackground(Void... params) {
            CommonResponse<Object> replyResult = null;
            if (this.item != null) {
                UserService client = new UserService(CallListCommentActivity.this.context);
                UserDao dao = new UserDao(CallListCommentActivity.this.context);
                UserInfo user = dao.getUserInfo();
                replyResult = client.deleteComment(user, this.item.getCommentId());
            }

            return replyResult;
        }

        protected void onPostExecute(CommonResponse<Object> result) {
            CallListCommentActivity.this.hideNetLoadingProgressDialog();
            if (result != null && result.isSuccess()) {
                CallListCommentActivity.this.removeComment(this.item);
                // Both totals go down: onFailure only offers deletion for comments by the
                // logged-in user, so the comment was counted in both.
                CallListCommentActivity.this.updateCommentCounts(--CallListCommentActivity.this.commentCount, --CallListCommentActivity.this.myCommentCount);
            } else {
                CallListCommentActivity.this.showCusToast("删除失败，请稍候再试！");
            }

        }
    }

    /**
     * Loads the analyst and the newest viewpoint, binds both headers and starts the call preview.
     */
    class AnalystDetailTask extends AsyncTask<Void, Void, CommonResponse<AnalystDetail>> {
        AnalystDetailTask() {
        }

        protected CommonResponse<AnalystDetail> doInBackground(Void... params) {
            UserService us = new UserService(CallListCommentActivity.this.context);
            UserDao dao = new UserDao(CallListCommentActivity.this.context);
            return us.getAnalystDetail(dao.getUserInfo(), String.valueOf(CallListCommentActivity.this.viewId));
        }

        protected void onPostExecute(CommonResponse<AnalystDetail> result) {
            // Ends both refresh indicators because a pull-down always runs this task.
            CallListCommentActivity.this.pullRefreshList.onPullUpRefreshComplete();
            CallListCommentActivity.this.pullRefreshList.onPullDownRefreshComplete();
            if (result == null || !result.isSuccess()) {
                if (result != null) {
                    CallListCommentActivity.this.showCusToast(result.getErrorInfo());
                } else {
                    CallListCommentActivity.this.showCusToast(CallListCommentActivity.this.context.getResources().getString(R.string.str_fail_get_data));
                }
            } else {
                AnalystDetail data = result.getData();
                if (data != null) {
                    CallListCommentActivity.this.bindAnalystIntro(CallListCommentActivity.this.introduceHeader, data);
                    (new CallListCommentActivity.CallListPreviewTask()).execute(new Void[0]);
                    CallListCommentActivity.this.analystView = data.getNewestViewpointModel();
                    CallListCommentActivity.this.bindViewpoint(CallListCommentActivity.this.viewpointHeader, CallListCommentActivity.this.analystView);
                }
            }

            // The bottom bar is hidden after every detail load; toggleBottomBar brings it back
            // once comment rows are scrolled into view.
            if (CallListCommentActivity.this.bottomLayout != null) {
                CallListCommentActivity.this.bottomLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fetches the analyst's call list and binds only its first entry into the call-list header.
     */
    class CallListPreviewTask extends AsyncTask<Void, Void, CommonResponse4List<CallList>> {
        CallListPreviewTask() {
        }

        protected CommonResponse4List<CallList> doInBackground(Void... params) {
            CommonClient client = CommonClient.getInstance(CallListCommentActivity.this.context);
            // Without a positive viptzlId no request is made, and the null result is treated like
            // a failure.
            return CallListCommentActivity.this.viptzlId > 0L ? client.getCallList(client.getCurrentUser(), CallListCommentActivity.this.viptzlId, 1, 1) : null;
        }

        protected void onPostExecute(CommonResponse4List<CallList> result) {
            if (result != null && result.isSuccess()) {
                List<CallList> callList = result.getData();
                if (callList != null && !callList.isEmpty()) {
                    CallListCommentActivity.this.bindCallList(CallListCommentActivity.this.callListHeader, callList.get(0));
                } else {
                    TextView moreCallListView = (TextView) CallListCommentActivity.this.findViewById(R.id.txt_more_call_list);
                    if (moreCallListView != null) {
                        moreCallListView.setVisibility(View.GONE);
                    }
                }
            } else {
                TextView moreCallListView = (TextView) CallListCommentActivity.this.findViewById(R.id.txt_more_call_list);
                if (moreCallListView != null) {
                    moreCallListView.setVisibility(View.GONE);
                }
            }

        }
    }
}

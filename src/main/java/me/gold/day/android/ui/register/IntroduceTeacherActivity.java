/*
 * Shows a teacher profile in a list: a header with avatar, name, introduction and wrapped tag
 * chips, the outcry entries as rows, and a footer. onCreate builds the list, starts
 * FetchTeacherTask, then prepares the image loader. The task reads the "Id" extra, fetches the
 * intro in the background, and on the main thread passes the response to onTeachersLoaded before
 * filling the intro, avatar and rows. onTeachersLoaded flows tags into rows sized by the
 * container's measured width, waits for layout if needed, and builds them only once.
 */
package me.gold.day.android.ui.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.core.R;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.callback.TeacherListListener;
import me.gold.day.android.entity.TeacherBean;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.ui.liveroom.common.entity.CallList;
import me.gold.day.android.ui.liveroom.util.StringUtils;

public class IntroduceTeacherActivity extends BaseActivity implements
        TeacherListListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private TeacherBean teacher = null;

    /**
     * This field is written from the background thread in doInBackground, from the "Id" extra, and
     * defaults to 0.
     */
    int teacherId = 0;

    ListView listView;

    TextView nameView = null;
    TextView introView = null;

    private boolean loading = false;
    /**
     * This flag makes onTeachersLoaded build the tag rows at most once. Later responses that carry
     * tags return early.
     */
    private boolean firstLayout = true;

    List<TeacherBean.AuthorsBeans> authorTags = null;

    /**
     * The spacing is used as raw pixels for both the right margin of a tag and the top margin of
     * each added row.
     */
    final int tagSpacing = 8;
    final int tagPadding = 8;

    private ViewGroup tagContainer = null;

    ImageView avatarView = null;
    /**
     * 图片加载
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    List<CallList> callLists;
    private int pageIndex = 1;
    String teacherObj;
    Context context;
    List<TeacherBean.OutcryBean> outcryList;
    OutcryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_teacher);
        context = this;

        initViews();

        loadTeacher();

        // onPostExecute runs on the main thread only after onCreate returns, so imageLoader and
        // displayOptions are set before the avatar is displayed.
        initImageLoader();
    }

    /**
     * 初始化图片加载组件
     */
    private void initImageLoader() {
        /* init image loader */
        imageLoader = ImageLoader.getInstance();

        displayOptions = ImageOptionsFactory.createOptions(context,
                LiveRoomUtils.getDefaultImage(context, true));
    }

    private void loadTeacher() {
        new FetchTeacherTask(this).execute();
    }

    private void initViews() {
        setAppCommonTitle("老师介绍");
        // The name shown comes only from the "obj" extra. The loaded teacher data never replaces
        // it.
        teacherObj = getIntent().getStringExtra("obj");
        listView = (ListView) findViewById(R.id.teacher_adviser_lv);
        View headerView = getLayoutInflater().inflate(R.layout.teacher_introduce_adviser_header, null);
        tagContainer = (ViewGroup) headerView.findViewById(R.id.container);
        headerView.setOnClickListener(new IntroduceTeacherFirstClickListener(this));
        if (headerView != null)
            headerView.setVisibility(View.VISIBLE);
        avatarView = (ImageView) headerView.findViewById(R.id.teacher_imageView);
        nameView = (TextView) headerView.findViewById(R.id.teacher_name);
        introView = (TextView) headerView.findViewById(R.id.teacher_introduce_contents);
        View footView = getLayoutInflater().inflate(R.layout.teacher_introduce_adviser_foot,null);
        footView.setOnClickListener(new IntroduceTeacherSecondClickListener(this));
        if (teacherObj != null){
            nameView.setText(teacherObj);
        }
        outcryList = new ArrayList<TeacherBean.OutcryBean>();
        adapter = new OutcryAdapter(this, outcryList);
        // The header and footer are added before setAdapter, which older ListView releases
        // require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footView);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(getResources().getDrawable(R.drawable.app_common_list_divider));
        listView.setDividerHeight((int) getResources().getDimension(
                R.dimen.liveroom_divider_h));
        listView.setAdapter(adapter);

        System.currentTimeMillis();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 将容器中最后一个TextView的宽高设置为WRAP_CONTENT。
     * @param container
     */
    private void wrapLastTag(ViewGroup container) {
        // An empty row returns at once. Otherwise the last child must be a TextView.
        int index = container.getChildCount() - 1;
        if (index < 0) {
            return;
        }
        TextView view = (TextView) container.getChildAt(index);
        // New params without margins drop the tagSpacing right margin, so the row's last tag ends
        // flush.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
    }

    private void addTagView(LayoutInflater inflater, ViewGroup container, ViewGroup.LayoutParams params, String text) {
        // The view is inflated without a parent, so its size comes from the params passed to
        // addView.
        TextView tagView = (TextView) inflater.inflate(R.layout.item_textview, null);
        tagView.setText(text);
        container.addView(tagView,params);
    }

    @Override
    public void onTeachersLoaded(final CommonResponse<TeacherBean> response) {
        // The tags are laid out by the container's width: an intro that comes before the first
        // layout (a slow start) waits for it.
        if (!ViewCompat.isLaidOut(tagContainer)) {
            // The post re-enters this method after the next layout pass and repeats until the
            // container has a measured width.
            tagContainer.post(new Runnable() {
                @Override
                public void run() {
                    onTeachersLoaded(response);
                }
            });
            return;
        }
        // Null data gives no tags and leaves firstLayout true, so a later response could still
        // build them.
        authorTags = response.getData() == null ? null : response.getData().getAuthorTagsList();
        if (authorTags != null){
            // The rows are built only on the first response with tags. Re-entering would add a
            // second set of rows.
            if (firstLayout){ //仅初始化一次
                firstLayout = false;
            }else{
                return;
            }

            //测量出容器宽度并减去左右padding
            int containerWidth = tagContainer.getMeasuredWidth() - tagContainer.getPaddingRight() - tagContainer.getPaddingLeft();

            LayoutInflater inflater = this.getLayoutInflater();

            Paint paint = new Paint();

            // This sample view is never added. It only supplies the compound padding and text size
            // used to measure each tag.
            TextView tagView = (TextView) inflater.inflate(R.layout.item_textview, null);
            //计算出item自带的padding宽度
            int itemPadding = tagView.getCompoundPaddingLeft() + tagView.getCompoundPaddingRight();

            //设置TextView的Margins
            //注意左右的边距为int数值而不是dip值
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagParams.setMargins(0, 0, tagSpacing, 0);

            paint.setTextSize(tagView.getTextSize());

            int remainWidth = containerWidth;

            //新建一个水平排列的LinearLayout作为第一个容器
            LinearLayout currentRow = new LinearLayout(this);
            currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            tagContainer.addView(currentRow);

            //设置行与行之间的间距,也就是容器之间的间距
            LinearLayout.LayoutParams rowParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams2.setMargins(0, tagSpacing, 0, 0);

            for (int i = 0; i < authorTags.size(); i++) {
                // A tag's width is its measured text plus itemPadding. For example, 100 px of text
                // with 40 px of padding gives 140.
                String text = authorTags.get(i).getTag();

                //每个TextView实际所占宽度为文字宽度加上左右ItemPadding
                float textWidth = paint.measureText(text) + itemPadding;
                //如果剩余宽度大于当中刻度宽度
                if (remainWidth > textWidth) {
                    // A tag goes on the current row only if the remaining width is strictly
                    // greater. With 688 left, a 140-wide tag fits and leaves (int)(688 - 140 +
                    // 0.5) - 8 = 540.
                    addTagView(inflater, currentRow, tagParams, text);
                } else {
                    //重设容器中最后一个text的布局参数
                    wrapLastTag(currentRow);
                    //新建一个行容器
                    currentRow = new LinearLayout(this);
                    // A new row starts with the full width, and the tag that did not fit is placed
                    // on it first. Its width is then subtracted like any other tag.
                    currentRow.setLayoutParams(rowParams2);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    addTagView(inflater, currentRow, tagParams, text);
                    tagContainer.addView(currentRow);
                    //新容器的剩余宽度初始化为容器宽度
                    remainWidth = containerWidth;
                }

                //重新计算剩余宽度，compute remain width
                remainWidth = (int) (remainWidth - textWidth + 0.5f);
                //让每个刻度之间设置间隔
                remainWidth -= tagSpacing;

            }

            //重设最后一行中最后一个text的布局参数
            wrapLastTag(currentRow);
        }
    }

    class FetchTeacherTask extends AsyncTask<Void, Void, CommonResponse<TeacherBean>> {
        TeacherListListener listener = null;

        public FetchTeacherTask(TeacherListListener listListener){
            listener = listListener;
        }

        @Override
        protected CommonResponse<TeacherBean> doInBackground(Void... params) {
            Intent intent = getIntent();
            // A missing "Id" extra yields 0, which is still sent as the string "0".
            teacherId = intent.getIntExtra("Id",0);
            CommonResponse<TeacherBean> tReponse = null;
            UserService service = new UserService(IntroduceTeacherActivity.this);

            tReponse = service.getTeacherIntro(new UserDao(IntroduceTeacherActivity.this).getUserInfo(),teacherId + "");

            return tReponse;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(CommonResponse<TeacherBean> result) {
            System.currentTimeMillis();
            super.onPostExecute(result);
            if (result != null) {
                TeacherBean teacherBean = result.getData();
                // The listener is the activity itself. It receives the response even when its data
                // is null, and handles that case.
                listener.onTeachersLoaded(result);
                if (teacherBean != null && introView != null){
                    // Each literal "r&n" in the introduction becomes a line break. A null
                    // introduction shows as empty.
                    introView.setText(StringUtils.valueOrDefault(teacherBean.getIntroduction(), "").replace("r&n","\n"));
                }

                if (avatarView != null && teacherBean != null){
                    String imageUrl = teacherBean.getAuthorAvatar();
                    if (!TextUtils.isEmpty(imageUrl)){
                        avatarView.setVisibility(View.VISIBLE);

                        // An empty avatar URL hides the image view instead of showing the default
                        // image.
                        imageLoader.displayImage(imageUrl, avatarView, displayOptions);
                    }else{
                        avatarView.setVisibility(View.GONE);
                    }
                }

                if (teacherBean != null && teacherBean.getOutcryList()!=null){
                    // Entries are appended to the list, not replaced. The list starts empty and
                    // loadTeacher runs once from onCreate.
                    outcryList.addAll(teacherBean.getOutcryList());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A null result shows only a toast and leaves the header and rows unfilled.
                Toast.makeText(IntroduceTeacherActivity.this, "网络连接失败！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}

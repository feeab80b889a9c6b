/*
 * Binds top-level comments into list rows and nests each comment's replies in a child list driven
 * by ChildCommentAdapter. The mode field picks whether a row shows a support counter or a delete
 * button. Taps become calls on the shared ResultListener through small listener classes, or start
 * one of two AsyncTasks: SupportTask toggles the current user's support on the server and adjusts
 * the local counts, and ChildLoadTask fetches the next page of replies into the child adapter. A
 * footer under the child list switches among its "more", "loading" and "collapse" views through
 * showLoadingState.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.CommentChildItem;
import me.gold.day.android.entity.CommentItem;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;
import me.gold.day.android.service.UserService;
import me.gold.day.android.view.CustomListView;

public class CommentAdapter extends BaseListAdapter<CommentItem> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Package-visible so ExpandClickListener and SupportClickListener can hand it to the tasks;
     * SupportTask casts it to BaseActivity, so it must be one.
     */
    Context context;

    /**
     * Read directly by the header, reply-count and delete listeners at click time, and passed to
     * every child adapter when a row is bound.
     */
    ResultListener listener;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public CommentAdapter(Context context, List<CommentItem> list,int layout) {
        super(context, list,layout);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptionsFactory.createOptions(context, AppResourceIds.DrawableRes.me_icon_person);

    }

    // 列表的显示模式
    // 0：显示支持按钮
    // 1：显示删除按钮
    // 默认为0
    private int mode = 0;

    @Override
    public void convert(ListItemHolder holder, CommentItem item) {
        // Cut to 20 Latin or 10 Chinese characters by ellipsize.
        String name = ellipsize(item.getNickName(), 20, 10);
        holder.setText(AppResourceIds.IdRes.txt_name, name);
        holder.setText(AppResourceIds.IdRes.txt_comment_time, dateFormat.format(new Date(item.getCreateTime())));
        holder.setText(AppResourceIds.IdRes.txt_comment_content, item.getCommentContent());
        ImageView circleImageView = (ImageView) holder.getView(AppResourceIds.IdRes.img_person);
        imageLoader.displayImage(item.getAvatarPic(), circleImageView, displayOptions);

        View headerView = holder.getView(AppResourceIds.IdRes.rel_header);
        if (headerView != null) {
            // A new listener is made on each bind, so it always holds the item bound last.
            headerView.setOnClickListener(new HeaderClickListener(this,item));
        }

        CheckedTextView replyCountView = (CheckedTextView) holder.getView(AppResourceIds.IdRes.news_call_note_number);
        if (replyCountView != null) {
            // Tapping the reply count reaches the listener's onSuccess with this comment.
            replyCountView.setText(String.valueOf(item.getCommentReplyCount()));
            replyCountView.setOnClickListener(new ReplyCountClickListener(this, item));
        }


        CheckedTextView supportCountView = (CheckedTextView) holder.getView(AppResourceIds.IdRes.news_call_support_number);
        // Mode 0 shows the support counter, checked when the current user already supports the
        // comment; any other mode hides it with GONE.
        if (supportCountView != null && getMode() == 0) {
            supportCountView.setVisibility(View.VISIBLE);
            supportCountView.setText(String.valueOf(item.getCommentSupportCount()));
            supportCountView.setChecked(item.isCurrentUserSupport());
            supportCountView.setOnClickListener(new SupportClickListener(this, item));
        } else if (supportCountView != null) {
            supportCountView.setVisibility(View.GONE);
        }


        CheckedTextView deleteView = (CheckedTextView) holder.getView(AppResourceIds.IdRes.news_call_comment_delete);
        // Only mode 1 shows delete; its tap calls the listener's onFailure, the same callback the
        // header tap uses, so the receiver gets identical calls for both.
        if (deleteView != null && getMode() == 1) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new DeleteClickListener(this, item));
        } else if (deleteView != null) {
            deleteView.setVisibility(View.GONE);
        }

        CustomListView childListView = (CustomListView) holder.getView(AppResourceIds.IdRes.list_comment_child);
        if (childListView != null) {
            // A footer from an earlier bind of this row is removed first, so rebinding does not
            // add a second "more" footer.
            View footView = childListView.findViewById(AppResourceIds.IdRes.foot_view_more);
            if (footView != null) {
                childListView.removeFooterView(footView);
            }
            int replyCount = item.getCommentReplyCount();
            // Above five replies, only the first five are shown and a footer offers more; with one
            // to five, the whole list is shown with no footer; with none, the child list is GONE.
            if (replyCount > 5) {
                childListView.setVisibility(View.VISIBLE);
                List<CommentChildItem> childList = item.getChildItem();
                if (childList != null && childList.size() > 5) {
                    // subList gives a view backed by the original list; storing it back on the
                    // item keeps later binds of the same comment at five.
                    childList = childList.subList(0, 5);
                    item.setChildItem(childList);
                }
                ChildCommentAdapter childAdapter = new ChildCommentAdapter(context, childList, AppResourceIds.LayoutRes.item_calllist_comment_child);
                // The child adapter shares this listener, so a reply header tap reaches it through
                // onSuccess.
                childAdapter.setListener(getListener());
                View expandView = View.inflate(context, AppResourceIds.LayoutRes.header_more, null);
                if (expandView != null) {
                    childListView.addFooterView(expandView);
                    // Starts the footer in its "more" state: lin_more_data visible, loading and
                    // collapse gone.
                    showLoadingState(expandView, AppResourceIds.IdRes.lin_more_data, AppResourceIds.IdRes.lin_loading, AppResourceIds.IdRes.lin_collapse);
                    bindExpandButtons(expandView, childAdapter, item);
                }
                childListView.setAdapter(childAdapter);
            } else if (replyCount > 0) {
                childListView.setVisibility(View.VISIBLE);
                ChildCommentAdapter childAdapter = new ChildCommentAdapter(context, item.getChildItem(), AppResourceIds.LayoutRes.item_calllist_comment_child);
                childAdapter.setListener(getListener());
                childListView.setAdapter(childAdapter);

                View commentEmpty = null;
                if (commentEmpty != null) {
                    commentEmpty.setVisibility(View.GONE);
                }
            } else {
                childListView.setVisibility(View.GONE);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // 显示第一个id对应的视图，隐藏另外两个
    public void showLoadingState(View expandListView, int loadingStatusId, int moreViewId, int hideViewId) {
        if (expandListView != null) {
            expandListView.findViewById(loadingStatusId).setVisibility(View.VISIBLE);
            expandListView.findViewById(moreViewId).setVisibility(View.GONE);
            expandListView.findViewById(hideViewId).setVisibility(View.GONE);
        }
    }


    /**
     * Wires the footer's "more" view to start a ChildLoadTask and its "collapse" view to trim the
     * replies back to five.
     */
    public void bindExpandButtons(View expandListView, ChildCommentAdapter childAdapter, CommentItem item) {
        //展开更多
        expandListView.findViewById(AppResourceIds.IdRes.lin_more_data).setOnClickListener(new ExpandClickListener(this, item, expandListView, childAdapter));
        expandListView.findViewById(AppResourceIds.IdRes.lin_collapse).setOnClickListener(new CollapseClickListener(this, childAdapter, expandListView));
    }

    /**
     * @param s      要省略的名称
     * @param length 英文长度限制
     * @param lenght 汉语长度限制
     * @return 省略过的名称
     */
    public String ellipsize(String s, int length, int lenght) {
        String result = "";
        // Same rule as ChildCommentAdapter.ellipsize; a 9-letter Latin name with limits 20 and 10
        // is returned whole, since its byte and character counts match.
        if (TextUtils.isEmpty(s)) return result;
        int length1 = s.getBytes().length;
        int length2 = s.length();
        String suffix = "..";
        length = length - (length1 - length2) / 2;
        if (length < lenght) length = lenght;

        if (s.length() > length) {
            result = s.substring(0, length);
            result += suffix;
        } else {
            result = s;
        }
        return result;
    }

    /**
     * @param result the listener to set
     */
    public void setListener(ResultListener result) {
        this.listener = result;
    }

    public ResultListener getListener() {
        return listener;
    }

    /**
     * Toggles the current user's support for one comment. onPreExecute and onPostExecute run on
     * the UI thread and requestSupport on a background thread, so the dialog is shown before the
     * request and hidden after it.
     */
    class SupportTask extends AsyncTask<Void, Void, CommonResponse<Object>> {
        private CommentItem comment;
        private BaseActivity activity;

        public SupportTask(CommentItem comment, Context context) {
            this.comment = comment;
            activity = (BaseActivity) context;
        }

        @Override
        protected void onPreExecute() {
            activity.showNetLoadingProgressDialog("请稍候...");
        }

        @Override
        protected CommonResponse<Object> doInBackground(Void... params) {
            return requestSupport(params);
        }

        @Override
        protected void onPostExecute(CommonResponse<Object> result) {
            onSupportResult(result);
        }

        protected CommonResponse<Object> requestSupport(Void... params) {
            //对comment的点赞操作
            if (comment == null) return null;
            UserService service = new UserService(activity);
            UserDao dao = new UserDao(activity);
            // Sends the stored user info from UserDao with the comment's id and its subject id.
            return service.likeComment(dao.getUserInfo(), comment.getCommentId(), comment.getSubjectId());
        }

        protected void onSupportResult(CommonResponse<Object> result) {
            // The dialog is hidden on every outcome before the result is checked.
            activity.hideNetLoadingProgressDialog();
            if (result != null && result.isSuccess()) {
                // Success is treated as a toggle: the local flag is flipped and the count moved by
                // one, never below zero; a supported comment with count 0 becomes unsupported with
                // count 0.
                if (comment.isCurrentUserSupport()) {
                    comment.setCurrentUserSupport(false);
                    if (comment.getCommentSupportCount() > 0) {
                        comment.setCommentSupportCount(comment.getCommentSupportCount() - 1);
                    }
                } else {
                    comment.setCurrentUserSupport(true);
                    comment.setCommentSupportCount(comment.getCommentSupportCount() + 1);
                }
                // The outer adapter rebinds, redrawing the support view's checked state and count.
                CommentAdapter.this.notifyDataSetChanged();
            } else {
                activity.showCusToast(activity.getResources().getString(AppResourceIds.ResString.str_operator_fail));
            }
        }
    }

    /**
     * Loads the next page of replies for one comment into its child adapter, then sets the footer
     * to "more" or "collapse" depending on how many remain.
     */
    class ChildLoadTask extends AsyncTask<Void, Void, CommonResponse4List<CommentChildItem>> {

        private Context context;
        private CommentItem comment;
        private View view;
        private ChildCommentAdapter childAdapter;

        public ChildLoadTask(Context context, CommentItem comment, View view, ChildCommentAdapter childAdapter) {
            this.context = context;
            this.comment = comment;
            this.view = view;
            this.childAdapter = childAdapter;
        }

        @Override
        protected void onPreExecute() {
            // Shows only the loading view while the request runs.
            showLoadingState(view, AppResourceIds.IdRes.lin_loading, AppResourceIds.IdRes.lin_collapse, AppResourceIds.IdRes.lin_more_data);
        }

        @Override
        protected CommonResponse4List<CommentChildItem> doInBackground(Void... params) {
            return loadChildren(params);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<CommentChildItem> result) {
            onChildrenLoaded(result);
        }

        protected CommonResponse4List<CommentChildItem> loadChildren(Void... params) {
            if (comment == null) return null;
            UserService service = new UserService(context);
            UserDao dao = new UserDao(context);
            // The page is one past those already shown: 5 replies shown gives 5/5 + 1 = 2, 10
            // gives 3, and 7 gives 2 because of integer division.
            int offset = childAdapter.getCount() / ChildCommentAdapter.MAX_VISIBLE + 1;
            return service.getChildComments(dao.getUserInfo(), String.valueOf(comment.getCommentId()), offset);
        }

        protected void onChildrenLoaded(CommonResponse4List<CommentChildItem> result) {
            if (result != null && result.isSuccess()) {
                List<CommentChildItem> data = result.getData();
                if (data != null && !data.isEmpty() && childAdapter != null) {
                    childAdapter.updateData(data, false);
                }
                // If the comment still has more replies than the child adapter holds, the footer
                // offers "more" again; otherwise, as on a failed or null result, it offers
                // "collapse".
                if (comment.getCommentReplyCount() > childAdapter.getCount()) {
                    showLoadingState(view, AppResourceIds.IdRes.lin_more_data, AppResourceIds.IdRes.lin_loading, AppResourceIds.IdRes.lin_collapse);
                } else {
                    showLoadingState(view, AppResourceIds.IdRes.lin_collapse, AppResourceIds.IdRes.lin_loading, AppResourceIds.IdRes.lin_more_data);
                }
            } else {
                showLoadingState(view, AppResourceIds.IdRes.lin_collapse, AppResourceIds.IdRes.lin_loading, AppResourceIds.IdRes.lin_more_data);
            }
        }
    }

}

/*
 * Binds live-room question items: a time, HTML content with clickable links and inline images, the
 * author's name and avatar, a reply view and a nested list of replies behind a "look" toggle. An
 * item's type holds the toggle state: 0 collapsed, 1 expanded with loaded replies, 2 no replies.
 * The look view's tag mirrors it as "0", "1" or "2". LookToggleListener reads that tag to either
 * start LoadChildrenTask or collapse the list. The task fetches replies off the UI thread and
 * writes the result to both the item and the views, so a later rebind restores the same state.
 * Reply clicks reach QuestionClickListener through ReplyClickListener.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.trude.UserInfo;

import com.prinono.gensee.video.model.LiveText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.LiveTeacherViewChildItem;
import me.gold.day.android.entity.webresponse.WebRespList;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.tools.HtmlUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.view.CustomListView;

public class LiveChatAdapter extends BaseListAdapter<LiveText> {
    /**
     * May stay null; ReplyClickListener checks it on each click, so setting it later still applies
     * to rows already bound.
     */
    QuestionClickListener listener;
	public void setListener(QuestionClickListener listener) {
		this.listener = listener;
	}

	public LiveChatAdapter(Context context, List<LiveText> source,
    		int liveTeacherViewItem) {
    	super(context, source, liveTeacherViewItem);
    	initImageLoader();
	}
    /**
     * 
    * @Description 加载图片
     */
    ImageLoader imageLoader = null;
    private DisplayImageOptions displayOptions;
    public void initImageLoader(){
        //图片显示
		imageLoader = ImageLoader.getInstance();
		// Avatars fall back to the person icon while loading or on failure.
		displayOptions = ImageOptionsFactory.createOptions(context, 
				AppResourceIds.DrawableRes.liveroom_icon_person);
    }
    @Override
    public void convert(ListItemHolder holder, final LiveText item) {
    	try {
    		// createTime is used as milliseconds as-is. A formatting failure is logged and the
    		// time text is left unchanged.
    		holder.setText(AppResourceIds.IdRes.txt_time, DateUtils.format(
        			new Date(item.getCreateTime()),
    				 "yyyy-MM-dd HH:mm"));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	String content = StringUtils.valueOrDefault(item.getContent(), "");

    	TextView txtContent = (TextView) holder.getView(AppResourceIds.IdRes.txt_content);
    	// Null content becomes "" before conversion. The HTML is then rendered with a callback
    	// that redraws this adapter once inline images arrive.
    	content = ContentHelper.toHtml(content);
    	txtContent.setText(HtmlUtils.fromHtml(context, content, new ImageLoadedCallback(LiveChatAdapter.this), true, null));
    	// Without LinkMovementMethod, link spans in the rendered HTML would display but not
    	// respond to taps.
    	txtContent.setMovementMethod(LinkMovementMethod.getInstance());
    	
    	holder.setText(AppResourceIds.IdRes.txt_name, StringUtils.valueOrDefault(item.getAuthorName(), "nickname"));
	   ImageView imgPerson =  (ImageView) holder.getView(AppResourceIds.IdRes.img_person);
	   if(imgPerson!=null){
		   String url = StringUtils.valueOrDefault(item.getAuthorAvatar(), "");
		   // A blank avatar url skips loading entirely, so the image view is not reset for that
		   // row.
		   if(url!=null&&url.trim().length()>0){
			   imageLoader.displayImage(url, imgPerson, displayOptions);
		   }
	   }
    	TextView txtQuest = (TextView) holder.getView(AppResourceIds.IdRes.txt_quest);
    	if(txtQuest!= null){
    		// A new listener is attached on every bind, so a recycled view always acts on the item
    		// it currently shows.
    		txtQuest.setOnClickListener(new ReplyClickListener(LiveChatAdapter.this, item));
    	}
    	CustomListView listChild = (CustomListView) holder.getView(AppResourceIds.IdRes.list_child);
    	// A child adapter is attached only when the item already holds replies, for example after
    	// an earlier load stored them on the item.
    	if(listChild!=null&&item.getChildItems()!=null&&item.getChildItems().size()>0){
    		ChildReplyAdapter adapter = new ChildReplyAdapter(context, item.getChildItems(),AppResourceIds.LayoutRes.item_live_teacher_view_child);
    		listChild.setAdapter(adapter);
    	}
    	TextView txtLook = (TextView) holder.getView(AppResourceIds.IdRes.txt_look);
    	if(txtLook!=null){
    	    // Restores label, tag and list visibility from the item's type. Type 1 is the only one
    	    // that shows the nested list.
    	    if(item.getType() == 0){
    	    	holder.setText(AppResourceIds.IdRes.txt_look, context.getResources().getString(AppResourceIds.ResString.str_live_look));
    	    	txtLook.setTag("0");
    	    	listChild.setVisibility(View.GONE);
    	    }else if(item.getType()==1){
    	    	holder.setText(AppResourceIds.IdRes.txt_look, context.getResources().getString(AppResourceIds.ResString.str_live_look_collapse));
    	    	txtLook.setTag("1");
    	    	listChild.setVisibility(View.VISIBLE);
    	    }else if(item.getType()==2){
    	    	holder.setText(AppResourceIds.IdRes.txt_look, context.getResources().getString(AppResourceIds.ResString.str_live_look_nodata));
    	    	txtLook.setTag("2");
    	    	listChild.setVisibility(View.GONE);
    	    }
    	    // The listener captures this row's views, so LoadChildrenTask updates exactly these
    	    // views when it finishes.
    	    txtLook.setOnClickListener(new LookToggleListener(this, item, txtLook, listChild));
    	}
    }

    /**
     * Loads the replies of a question and shows them in the child list.
     */
    class LoadChildrenTask extends AsyncTask<Void, Void, WebRespList<LiveTeacherViewChildItem>> {
        private LiveText question;
        private TextView lookView;
        private ListView childList;

        public LoadChildrenTask(LiveText question, TextView lookView, ListView childList) {
            this.question = question;
            this.lookView = lookView;
            this.childList = childList;
        }

        @Override
        protected WebRespList<LiveTeacherViewChildItem> doInBackground(Void... params) {
            // Runs on a worker thread; only onPostExecute touches views.
            return LiveDataHelper.fetchViewChildList(context, question);
        }

        @Override
        protected void onPostExecute(WebRespList<LiveTeacherViewChildItem> result) {
            // A response counts as successful only when its message equals "Success". Other
            // messages are shown as a toast.
            if (result != null && "Success".equals(result.getMsg())) {
                List<LiveTeacherViewChildItem> data = result.getData();
                if (data != null && data.size() > 0) {
                    // With no current user nothing changes: the tag stays "0", so the next click
                    // starts a new fetch.
                    UserInfo user = CommonClient.getInstance(context).getCurrentUser();
                    if (user != null) {
                        for (LiveTeacherViewChildItem child : data) {
                            // A reply written by the current user shows only that user's name
                            // (nickname, else username). Any other reply is shown as from the
                            // question's author to the current user.
                            if (user.getTzlUserId().equals(child.getFromId())) {
                                child.setFromNickName(StringUtils.valueOrDefault(user.getNickName(), user.getUserName()));
                                continue;
                            }
                            child.setFromNickName(question.getAuthorName());
                            child.setToNickName(StringUtils.valueOrDefault(user.getNickName(), user.getUserName()));
                        }
                        // A fresh adapter is filled through updateData(data, true) and attached,
                        // replacing whatever adapter the list had.
                        ChildReplyAdapter adapter = new ChildReplyAdapter(context, new ArrayList<LiveTeacherViewChildItem>(),
                                AppResourceIds.LayoutRes.item_live_teacher_view_child);
                        adapter.updateData(data, true);
                        childList.setAdapter(adapter);
                        childList.setVisibility(View.VISIBLE);
                        // Storing the replies and type 1 on the question lets a later bind rebuild
                        // the expanded list without fetching again.
                        question.setChildItems(data);
                        lookView.setTag("1");
                        question.setType(1);
                        lookView.setText(context.getResources().getString(AppResourceIds.ResString.str_live_look_collapse));
                    }
                } else if (lookView != null) {
                    // An empty or null reply list marks the question as having no replies.
                    // LookToggleListener ignores tag "2", so further clicks do nothing.
                    childList.setVisibility(View.GONE);
                    lookView.setTag("2");
                    question.setType(2);
                    lookView.setText(context.getResources().getString(AppResourceIds.ResString.str_live_look_nodata));
                }
            } else if (result != null) {
                ((BaseActivity) context).showCusToast(result.getMsg());
            } else {
                ((BaseActivity) context).showCusToast(context.getResources().getString(AppResourceIds.ResString.str_operator_fail));
            }
        }

        @Override
        protected void onPreExecute() {}
    }

    /**
     * Implemented by the host to react when the reply view of a question is tapped.
     */
    public interface QuestionClickListener {
        void onQuestionClick(LiveText question);
    }

}

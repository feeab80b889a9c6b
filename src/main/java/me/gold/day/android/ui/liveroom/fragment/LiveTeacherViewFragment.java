/*
 * Shows a paged, pull-to-refresh list of a room's text posts and lets the user send a question
 * about one post. A pull-down sets page to 0 and a pull-up increments it; each starts
 * LoadMessagesTask, which fetches at offset page*10 and hands the result to the adapter. A post's
 * question click stores that post as commentEdit's tag and opens the input bar. Send posts the
 * text through SendCommentTask, which on success closes the bar and runs LoadTeacherItemsTask to
 * attach the post's child items. The page counter, the adapter and the tagged post are shared
 * between the UI thread and these tasks' callbacks.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.trude.UserInfo;

import com.prinono.gensee.video.dialog.DataJsonHelper;
import com.prinono.gensee.video.model.LiveText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.LiveChatAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.LiveTeacherViewChildItem;
import me.gold.day.android.entity.webresponse.WebRespList;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

/**
 * 老师观点
 */
public class LiveTeacherViewFragment extends BaseFragment implements View.OnClickListener,
    LiveChatAdapter.QuestionClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	public static final String TAG = "LiveTeacherViewFragment";
    PullToRefreshListView pullRefreshView = null;  
    ListView listView = null;
    private LiveChatAdapter adapter;
    Context context;
    /**
     * Room id from the "roomid" argument, 0 when absent; it is sent with every message fetch.
     */
    private long roomId;
    /**
     * Zero-based page index with 10 posts per page, so page 2 asks for offset 20. handleMessages
     * steps it back by one when a later page comes back empty or fails.
     */
    private int page = 1;
    
    private LinearLayout bottomLayout;
    private EditText commentEdit;
    private Button sendButton;
    private InputMethodManager inputMethodManager;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(AppResourceIds.LayoutRes.frag_live_teacher_view, container, false);
		// The fragment must be created with an arguments bundle, since getLong is called on it
		// directly.
		roomId = getArguments().getLong("roomid", 0);
		initViews(view);
		return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// onAttach runs before onCreateView, so initViews and the tasks can use this context.
    	// SendCommentTask casts it to BaseActivity.
    	this.context = activity;
    }

	/**
	 * Hooks the list to this fragment as refresh listener, sets up an empty adapter and the
	 * input-bar views, and ends with doPullRefreshing. It needs context, so it must run after
	 * onAttach.
	 */
	public void initViews(View view) {
		pullRefreshView = (PullToRefreshListView) view.findViewById(AppResourceIds.IdRes.pulltorefresh);
		// Set a listener to be invoked when the list should be refreshed.
		pullRefreshView
				.setOnRefreshListener(this);
		pullRefreshView.setPullRefreshEnabled(true);
		pullRefreshView.setPullLoadEnabled(true);
		listView = pullRefreshView.getRefreshableView();
		// The adapter starts empty and LoadMessagesTask fills it; its question clicks come back to
		// onQuestionClick.
		adapter = new LiveChatAdapter(context, new ArrayList<LiveText>(), AppResourceIds.LayoutRes.item_live_teacher_view);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setDivider(getResources().getDrawable(AppResourceIds.DrawableRes.app_common_list_divider));
		listView.setDividerHeight((int)getResources().getDimension(AppResourceIds.DimenResourceIds.liveroom_divider_h));
		listView.setOnTouchListener(new HideInputTouchListener(this));
		
		bottomLayout = (LinearLayout) view.findViewById(AppResourceIds.IdRes.lin_bottom);
		commentEdit = (EditText) view.findViewById(AppResourceIds.IdRes.edit_comment);
		sendButton = (Button) view.findViewById(AppResourceIds.IdRes.btn_send_comment);
		sendButton.setOnClickListener(this);
		// If this yields null, showCommentInput and hideCommentInput both do nothing.
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		pullRefreshView.setLastUpdatedLabel(dateFormat.format(new Date(PrefsUtils.getLong(context,
				"key_tabroom", System.currentTimeMillis()))));
		// Shows the last refresh time stored under "key_tabroom", or the current time if none is stored.
		pullRefreshView.doPullRefreshing(false, 0);
	}
    
    @Override  
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  
        // Page 0 marks the coming result as the first page, which also updates the stored refresh
        // time.
        page = 0;
        new LoadMessagesTask().execute("");
    }  
  
    @Override  
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  
    	// Advanced before the task starts so the fetch reads the new page; handleMessages undoes
    	// this if the page is empty or fails.
    	page++;
    	new LoadMessagesTask().execute("");
    }
    
    /**
     * Shows the bar and forces the soft keyboard onto the edit field, and is skipped entirely when
     * no input method manager was obtained.
     */
    public void showCommentInput() {
		if (inputMethodManager != null) {
			bottomLayout.setVisibility(View.VISIBLE);
			commentEdit.requestFocus();
			inputMethodManager.showSoftInput(commentEdit,
					InputMethodManager.SHOW_FORCED);
		}
	}
    
    /**
     * Acts only while the bar is visible. Clearing the tag means a later Send with no new question
     * click finds no post and sends nothing.
     */
    public void hideCommentInput() {
		if (inputMethodManager != null
				&& bottomLayout.getVisibility() == View.VISIBLE) {
			inputMethodManager.hideSoftInputFromWindow(
					commentEdit.getWindowToken(), 0);
			bottomLayout.setVisibility(View.GONE);
			commentEdit.setTag(null);
			commentEdit.setText("");
		}
	}

	@Override
	public void onQuestionClick(LiveText entry) {
		// The tag records which post the question is about; onClick and SendCommentTask read that
		// post back.
		commentEdit.setTag(entry);
		showCommentInput();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppResourceIds.IdRes.btn_send_comment) {
			// Whitespace-only input trims to empty and gets the hint toast instead of being sent.
			String message = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(message)) {
				showToast(context.getResources()
						.getString(AppResourceIds.ResString.str_edit_hint_text));
			} else if (StringUtils.containsEmoji(message) == true) {
				showToast("暂不支持表情！");
			} else {
				LiveText entry = (LiveText) commentEdit.getTag();
				// With no tagged post the click is silently ignored.
				if (entry != null) {
					new SendCommentTask(entry, message).execute();
				}
			}
		} 
	}
	
	/**
	 * Fetches one page off the UI thread and applies it on the UI thread. The String parameters
	 * are passed along but the fetch does not use them.
	 */
	class LoadMessagesTask extends AsyncTask<String, Void, List<LiveText>> {
		@Override
		protected List<LiveText> doInBackground(String... params) {
			return fetchMessages(params);
		}
		
		@Override
		protected void onPostExecute(List<LiveText> result) {
			handleMessages(result);
		}
		
		protected void handleMessages(List<LiveText> result) {
			// Results that arrive after the fragment is detached are dropped.
			if (!LiveTeacherViewFragment.this.isAdded()) {
				return;
			}
			// Both pull states are completed, since the task cannot tell which gesture started it.
			LiveTeacherViewFragment.this.pullRefreshView.onPullDownRefreshComplete();
			LiveTeacherViewFragment.this.pullRefreshView.onPullUpRefreshComplete();
			// null stands for a failed fetch, and an empty list for no more posts.
			if (result != null) {
				if (result.size() == 0) {
					// Example: a pull-up moves page from 2 to 3 and page 3 is empty, so page goes
					// back to 2 and the next pull-up asks for page 3 again. On page 0 nothing
					// exists at all, so the user is told.
					if (page == 0) {
						LiveTeacherViewFragment.this.showToast("暂无内容！");
					} else {
						page--;
					}
				} else {
					// A successful first-page load stores the current time under "key_tabroom" and
					// shows it on the refresh label.
					if (page == 0) {
						// Saved under "key_tabroom", which the initial label reads too.
						PrefsUtils.putLong(LiveTeacherViewFragment.this.context, 
								"key_tabroom", System.currentTimeMillis());
						LiveTeacherViewFragment.this.pullRefreshView.setLastUpdatedLabel("" 
								+ dateFormat.format(new Date(PrefsUtils.getLong(LiveTeacherViewFragment.this.context,"key_tabroom", System.currentTimeMillis()))));
					}
					// The flag tells the adapter whether this result is the first page.
					adapter.updateData(result, page == 0);
				}
			} else {
				// A failed pull-up is rolled back the same way; page 0 stays 0.
				if (page != 0) {
					page--;
				}
				LiveTeacherViewFragment.this.showToast("网络连接失败！");
			}
		}
		
		protected List<LiveText> fetchMessages(String... params) {
			// The offset is page times 10, for example 30 for page 3.
			return DataJsonHelper.fetchTextLiveList(context, roomId, page * 10);
		}
	}
	
	/**
	 * Sends the typed question for one post, with a progress dialog on the hosting BaseActivity
	 * shown in onPreExecute and hidden in handleResult.
	 */
	class SendCommentTask extends AsyncTask<Void, Void, WebRespList<Object>> {
		private LiveText entry;
		private String message;
		
		public SendCommentTask(LiveText entry, String message) {
			this.entry = entry;
			this.message = message;
		}
		
		@Override
		protected WebRespList<Object> doInBackground(Void... params) {
			return sendComment(params);
		}
		
		@Override
		protected void onPostExecute(WebRespList<Object> result) {
			handleResult(result);
		}
		
		protected WebRespList<Object> sendComment(Void... params) {
			return LiveDataHelper.sendQuestion(context, entry, message);
		}

		protected void handleResult(WebRespList<Object> result) {
			if (!isAdded()) {
				return;
			}
			((BaseActivity)context).hideNetLoadingProgressDialog();
			// A message of exactly "Success" counts as sent. Any other message is shown to the
			// user as it is, and a null response shows the generic failure text.
			if (result != null && "Success".equals(result.getMsg())) {
				hideCommentInput();
				// The same post object is reloaded so that its child items include the new
				// question.
				new LoadTeacherItemsTask(entry).execute();
			} else if (result != null) {
				((BaseActivity)context).showCusToast(result.getMsg());
			} else {
				((BaseActivity)context).showCusToast(context.getResources().getString(AppResourceIds.ResString.str_operator_fail));
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown only while the fragment is attached.
			if (!isAdded()) {
				return;
			}
			((BaseActivity)context).showNetLoadingProgressDialog("请稍候...");
		}
	}
	
	/**
	 * Fetches the child items of one post, stores them on that same post object and asks the
	 * adapter to redraw.
	 */
	class LoadTeacherItemsTask extends AsyncTask<Void, Void, WebRespList<LiveTeacherViewChildItem>> {
		LiveText entry;

		public LoadTeacherItemsTask(LiveText entry) {
			this.entry = entry;
		}

		@Override
		protected WebRespList<LiveTeacherViewChildItem> doInBackground(Void... params) {
			return fetchTeacherItems(params);
		}
		
		@Override
		protected void onPostExecute(WebRespList<LiveTeacherViewChildItem> result) {
			handleItems(result);
		}
		
		protected WebRespList<LiveTeacherViewChildItem> fetchTeacherItems(Void... params) {
			return LiveDataHelper.fetchViewChildList(context, entry);
		}

		protected void handleItems(WebRespList<LiveTeacherViewChildItem> result) {
			// Nothing changes unless the response says "Success", has at least one item and a user
			// is signed in.
			if (result != null && "Success".equals(result.getMsg())) {
				List<LiveTeacherViewChildItem> data = result.getData();
				if (data != null && data.size() > 0) {
					UserInfo user = CommonClient.getInstance(context).getCurrentUser();
					if (user != null) {
						for (LiveTeacherViewChildItem item : data) {
							// Items sent by the current user get a name chosen by
							// StringUtils.valueOrDefault from the user's nick name and user name.
							// Every other item is labelled as from the post's author to the
							// current user.
							if (user.getTzlUserId().equals(item.getFromId())) {
								item.setFromNickName(StringUtils.valueOrDefault(user.getNickName(), user.getUserName()));
							} else {
								item.setFromNickName(entry.getAuthorName());
								item.setToNickName(StringUtils.valueOrDefault(user.getNickName(), user.getUserName()));
							}
						}
						entry.setChildItems(data);
						// The adapter already holds this post object, so setting the items and
						// type 1 and calling notifyDataSetChanged is enough to show them.
						entry.setType(1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}

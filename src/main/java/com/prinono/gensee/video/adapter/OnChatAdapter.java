/*
 * Supplies chat rows to a list view. init picks either the public message list or one user's
 * private conversation from the chat managers, and may keep only messages from one sender. Each
 * row's type comes from comparing its sender id with mUserId, and that type decides the layout and
 * the text alignment. Inflated views are reused through a ViewHolder stored in the view's tag.
 * init reads showUidMsg, so the sender filter must be set before init is called.
 */
package com.prinono.gensee.video.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import com.gensee.view.MyTextViewEx;
import com.prinono.gensee.video.chat.AbsChatMessage;
import com.prinono.gensee.video.chat.PrivateChatManager;
import com.prinono.gensee.video.chat.PublicChatManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息适配器
 */
public class OnChatAdapter extends AbstractAdapter<AbsChatMessage> {
	/** 客户端消息 */
	public final static int TYPE_FROM_CLIENT = 0;
	/** 服务端消息 */
	public final static int TYPE_FROM_SERVICE = 1;

	/**
	 * Rows shown by the adapter. The unfiltered branches of init use the manager's returned list
	 * as it is, without building a new list.
	 */
	private List<AbsChatMessage> mList = new ArrayList<AbsChatMessage>();

	private Context mContext;

	/**
	 * Id of the local user; it defaults to 0. Messages whose sender id equals it are drawn as own
	 * (client) rows.
	 */
	private long mUserId;

	private TextView mTimetext, mSendNameText;
	private MyTextViewEx mViewContextText;

	public OnChatAdapter(Context context) {
		super(context);
		mList = new ArrayList<AbsChatMessage>();
		this.mContext = context;
	}

	public long getmUserId() {
		return mUserId;
	}

	public void setmUserId(long mUserId) {
		this.mUserId = mUserId;
	}

	/**
	 * -1000 means "no sender filter". Any other value makes init keep only messages sent by that
	 * user id.
	 */
	private long showUidMsg = -1000;

	public long getShowUidMsg() {
		return showUidMsg;
	}

	public void setShowUidMsg(long showUidMsg) {
		this.showUidMsg = showUidMsg;
	}

	/**
	 * userId -1000 selects the public list, and any other value selects the private list for that
	 * user. Example: with showUidMsg 42, init(-1000) builds a new list holding only the public
	 * messages whose sender id is 42.
	 */
	public void init(long userId) {
		if (userId == -1000) {
			mList = new ArrayList<AbsChatMessage>();

			if (showUidMsg != -1000) {
				List<AbsChatMessage> msgList = PublicChatManager.getIns().getMsgList();
				// A null list from the manager leaves the filtered result empty.
				if (msgList != null) {
					for (AbsChatMessage absChatMessage : msgList) {
						if (absChatMessage.getSendUserId() == showUidMsg) {
							mList.add(absChatMessage);
						}
					}
				}
			} else {
				mList = PublicChatManager.getIns().getMsgList();
			}

		} else {
			mList = new ArrayList<AbsChatMessage>();
			if (showUidMsg != -1000) {
				List<AbsChatMessage> msgList = PrivateChatManager.getIns().getMsgListByUserId(userId);
				if (msgList != null) {
					for (AbsChatMessage absChatMessage : msgList) {
						if (absChatMessage.getSendUserId() == showUidMsg) {
							mList.add(absChatMessage);
						}
					}
				}
			} else {
				mList = PrivateChatManager.getIns().getMsgListByUserId(userId);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies the given list into a fresh ArrayList, so later changes to the caller's list don't
	 * change the rows. list must not be null, because addAll throws on null.
	 */
	public void updateList(List<AbsChatMessage> list) {
		mList = new ArrayList<AbsChatMessage>();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two layouts, one per TYPE_ constant, so ListView keeps a separate recycle pool for each.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Returns 0 for the local user's messages and 1 for all others. The value must stay below
		// getViewTypeCount.
		return mList.get(position).getSendUserId() == mUserId ? TYPE_FROM_CLIENT : TYPE_FROM_SERVICE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A recycled convertView already has the right layout, because ListView only passes back
		// views of the same view type.
		if (convertView == null) {
			if (getItemViewType(position) == TYPE_FROM_CLIENT) {
				convertView = View.inflate(context, AppResourceIds.LayoutRes.video_chat_item_client, null);
			} else {
				convertView = View.inflate(context, AppResourceIds.LayoutRes.video_chat_item_service, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.nicknametv = (TextView) convertView.findViewById(AppResourceIds.IdRes.nicknametv);
			viewHolder.msgtv = (MyTextViewEx) convertView.findViewById(AppResourceIds.IdRes.msgtv);
			viewHolder.timetv = (TextView) convertView.findViewById(AppResourceIds.IdRes.timetv);
			// The holder is stored in the tag so that later reuse can skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder vh = viewHolder;
		setViewHolder(vh, mList.get(position), position);
		return convertView;

	}

	/**
	 * Formats message times as hours:minutes:seconds in the device time zone. Example: time 0
	 * shows as 08:00:00 in a UTC+8 zone.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Fills one row. Each view is null-checked, so a layout that lacks one of the three ids still
	 * works.
	 */
	void setViewHolder(ViewHolder viewHolder, AbsChatMessage item, int position) {
		if (viewHolder.nicknametv != null) {
			viewHolder.nicknametv.setText(item.getSendUserName());
		}
		if (viewHolder.msgtv != null) {
			viewHolder.msgtv.setRichText(item.getRich());

			// Own messages align right. The line count is only known after layout, so the gravity
			// choice is posted to run after measuring: one line is centred vertically, and several
			// lines align to the top.
			if (getItemViewType(position) == TYPE_FROM_CLIENT) {
				// 识别消息是否为自己发送，然后做出不同的显示效果
				viewHolder.msgtv.post(new Runnable() {
					@Override
					public void run() {
						int fixedLines = viewHolder.msgtv.getFixedLines();
						if (fixedLines == 1) {
							viewHolder.msgtv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						} else {
							viewHolder.msgtv.setGravity(Gravity.RIGHT | Gravity.TOP);
						}
					}
				});
			} else {// 非自己的消息用默认的显示效果
				// Other users' messages align left and are centred vertically, whatever their line
				// count.
				viewHolder.msgtv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}

		}
		if (viewHolder.timetv != null) {
			// getTime is read as epoch milliseconds, which is what Date expects.
			long time = item.getTime();
			String format = simpleDateFormat.format(new Date(time));
			viewHolder.timetv.setText(format);
		}

	}

	@Override
	protected View createView() {
		return null;
	}

	/**
	 * Caches the three row views that are looked up once per inflated row.
	 */
	class ViewHolder {
		TextView timetv;
		TextView nicknametv;
		MyTextViewEx msgtv;
	}

	@Override
	protected AbstractViewHolder createViewHolder(View convertView) {
		return null;
	}

}

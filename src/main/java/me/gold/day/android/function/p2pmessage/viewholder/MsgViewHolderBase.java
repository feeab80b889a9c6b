package me.gold.day.android.function.p2pmessage.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.uinfo.UserInfoHelper;
import me.gold.day.android.function.p2pmessage.util.NimUIKit;

/**
 * One cell of the message list: the sender's name and a content layout that each kind of message
 * (text, picture, video ...) gives, on the right for the user's own messages. A tap on the content
 * goes to onItemClick.
 */
public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    protected View view;
    private TextView nameView;
    private FrameLayout contentView;

    /** The content layout of this kind of message. */
    protected abstract int getContentResId();

    /** Looks up the content layout's views. */
    protected abstract void inflateContentView();

    /** Shows message in the content views. */
    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** Builds the cell; the adapter keeps this holder as the view's tag. */
    public View getView(Context context, ViewGroup parent) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(AppResourceIds.LayoutRes.nim_message_item, parent, false);
        nameView = (TextView) view.findViewById(AppResourceIds.IdRes.message_item_name);
        contentView = (FrameLayout) view.findViewById(AppResourceIds.IdRes.message_item_content);
        inflater.inflate(getContentResId(), contentView, true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        view.setTag(this);
        inflateContentView();
        return view;
    }

    public void refresh(IMMessage message) {
        this.message = message;
        boolean mine = !TextUtils.isEmpty(message.getFromAccount()) && message.getFromAccount().equals(NimUIKit.getAccount());
        ((LinearLayout) view).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        nameView.setVisibility(mine ? View.GONE : View.VISIBLE);
        nameView.setText(UserInfoHelper.getUserTitleName(message.getFromAccount(), message.getSessionType()));
        contentView.setBackgroundResource(mine ? AppResourceIds.ColorRes.nim_message_mine_bg : AppResourceIds.ColorRes.nim_message_other_bg);
        bindContentView();
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }
}

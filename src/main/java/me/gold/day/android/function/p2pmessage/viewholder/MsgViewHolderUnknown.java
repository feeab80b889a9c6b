/*
 * Fallback row for messages whose type has no dedicated holder: it inflates a fixed layout and
 * binds nothing, so no message data reaches the view.
 */
package me.gold.day.android.function.p2pmessage.viewholder;

import cn.calrenor.day.res.AppResourceIds;

/**
 * 未知消息的ViewHolder
 *
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return AppResourceIds.LayoutRes.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {

    }
}

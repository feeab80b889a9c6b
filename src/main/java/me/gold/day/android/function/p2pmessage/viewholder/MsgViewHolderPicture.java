/*
 * Shows a picture message in the chat list: it supplies the picture layout, opens a full-screen
 * picture viewer on tap, and uses the source image file itself as the thumbnail.
 */
package me.gold.day.android.function.p2pmessage.viewholder;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.function.p2pmessage.activity.WatchMessagePictureActivity;

/**
 * 图片消息的viewholder
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    @Override
    protected int getContentResId() {
        return AppResourceIds.LayoutRes.nim_message_item_picture;
    }

    @Override
    protected void onItemClick() {
        WatchMessagePictureActivity.start(context, message);
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // No separate thumbnail is made; the original file path is returned unchanged.
        return path;
    }
}

/*
 * Shows a video message in the chat list, opening a separate playback screen on tap and drawing a
 * thumbnail extracted from the video file.
 */
package me.gold.day.android.function.p2pmessage.viewholder;

import cn.calrenor.day.res.AppResourceIds;

import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;

import me.gold.day.android.function.p2pmessage.activity.WatchVideoActivity;
import me.gold.day.android.function.p2pmessage.util.BitmapDecoder;

/**
 * 视频消息的ViewHolder
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    @Override
    protected int getContentResId() {
        return AppResourceIds.LayoutRes.nim_message_item_video;
    }

    @Override
    protected void onItemClick() {
        // 点击事件响应，打开视频播放界面
        WatchVideoActivity.start(context, message);
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // The thumbnail is written to the save path that the attachment supplies; if extraction
        // fails, null is returned so no thumbnail path is given.
        String thumbPath = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
        return BitmapDecoder.extractThumbnail(path, thumbPath) ? thumbPath : null;
    }
}

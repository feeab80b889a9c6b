// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.attachment.VideoAttachment): the
// video of a video message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class VideoAttachment extends FileAttachment {

    public VideoAttachment(String url, File thumbDir) {
        super(url, thumbDir);
    }
}

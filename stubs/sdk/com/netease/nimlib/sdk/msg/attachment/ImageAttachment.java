// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.attachment.ImageAttachment): the
// picture of a picture message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment extends FileAttachment {

    public ImageAttachment(String url, File thumbDir) {
        super(url, thumbDir);
    }
}

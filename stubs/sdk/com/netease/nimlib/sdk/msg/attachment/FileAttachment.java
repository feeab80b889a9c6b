// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.attachment.FileAttachment): the
// file of a picture or video message, at the URL the message carries.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;
import java.io.Serializable;

public class FileAttachment implements Serializable {

    private final String url;
    private final String thumbPath;

    public FileAttachment(String url, File thumbDir) {
        this.url = url;
        this.thumbPath = new File(thumbDir, Integer.toHexString(url == null ? 0 : url.hashCode())).getPath();
    }

    public String getUrl() {
        return url;
    }

    /** Where a thumbnail of the file is to be kept. */
    public String getThumbPathForSave() {
        return thumbPath;
    }
}

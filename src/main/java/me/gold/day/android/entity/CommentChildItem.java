/*
 * Mutable serializable record of one reply: who wrote it, whom it answers, its text and its
 * creation time. Every field but toUserId has a getter and a setter, so instances can be built
 * locally as well as received.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

/**
 * A reply to a comment (or to another reply) under a call.
 */
public class CommentChildItem implements Serializable {

    /**
     * A fixed version id keeps serialized replies readable as long as the fields keep their types.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setCommentId is called.
     */
    private long commentId;
    /**
     * The from fields describe the reply's author, and the to fields the person answered.
     */
    private long fromUserId;
    private String fromNickName;
    private String fromAvatarPic;
    private long toUserId;
    private String toNickName;
    private String replyContent;
    /**
     * Stored as a long; this class fixes no unit for it.
     */
    private long createTime;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromAvatarPic() {
        return fromAvatarPic;
    }

    public void setFromAvatarPic(String fromAvatarPic) {
        this.fromAvatarPic = fromAvatarPic;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

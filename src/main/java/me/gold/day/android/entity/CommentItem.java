/*
 * Serializable, cloneable record of one comment: author data, content, counters, the current
 * user's support flag and a list of CommentChildItem replies. clone() makes a shallow copy, so the
 * copy and the original share the same reply list object, and a change to that list through one is
 * visible through the other.
 */
package me.gold.day.android.entity;

import java.io.Serializable;
import java.util.List;

public class CommentItem implements Serializable,Cloneable {

    private long createTime;
    private String nickName;
    private int commentReplyCount;
    private long commentId;
    private String avatarPic;
    private String commentContent;
    private long userId;
    private int commentSupportCount;
    /**
     * Defaults to false until set. The support count is a separate field, so toggling this flag
     * does not adjust commentSupportCount.
     */
    private boolean currentUserSupport;
    private long subjectId;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public void setAvatarPic(String avatarPic){
        this.avatarPic=avatarPic;
    }
    public void setCreateTime(long createTime){
        this.createTime=createTime;
    }
    public void setNickName(String nickName){
        this.nickName=nickName;
    }
    public void setCommentReplyCount(int commentReplyCount){
        this.commentReplyCount=commentReplyCount;
    }
    public void setCommentId(long commentId){
        this.commentId=commentId;
    }
    public void setCommentContent(String commentContent){
        this.commentContent=commentContent;
    }
    public void setUserId(long userId){
        this.userId=userId;
    }
    public void setCommentSupportCount(int commentSupportCount){
        this.commentSupportCount=commentSupportCount;
    }
    public String getAvatarPic(){
        return  avatarPic;
    }
    public long getCreateTime(){
        return  createTime;
    }
    public String getNickName(){
        return  nickName;
    }
    public int getCommentReplyCount(){
        return  commentReplyCount;
    }
    public long getCommentId(){
        return  commentId;
    }
    public String getCommentContent(){
        return  commentContent;
    }
    public long getUserId(){
        return  userId;
    }
    public int getCommentSupportCount(){
        return  commentSupportCount;
    }

    public boolean isCurrentUserSupport() {
        return currentUserSupport;
    }

    public void setCurrentUserSupport(boolean currentUserSupport) {
        this.currentUserSupport = currentUserSupport;
    }

    /**
     * Exposed through getChildItem and setChildItem, whose names differ from the field, so
     * field-based and accessor-based mappers see different property names.
     */
    private List<CommentChildItem> commentReplyModelList;//子评论列表

    public List<CommentChildItem> getChildItem() {
        return commentReplyModelList;
    }

    public void setChildItem(List<CommentChildItem> childItem) {
        this.commentReplyModelList = childItem;
    }

    /**
     * Object.clone copies each field value directly, so numbers and strings match the original and
     * the reply list reference points to the same object. Because the class implements Cloneable,
     * Object.clone does not raise the declared exception, and the cast is needed because
     * Object.clone returns Object.
     */
    @Override
    public CommentItem clone() throws   CloneNotSupportedException {
        return (CommentItem) super.clone();
    }
}

/*
 * Serializable wrapper for a comment list response: a list of CommentItem plus three counters,
 * each stored as given. Nothing ties commentCount to the list's size, so a list of 10 items may
 * sit beside a count of 57. The list is null until set, so callers must check it before iterating.
 */
package me.gold.day.android.entity;

import java.io.Serializable;
import java.util.List;

public class CommentRespose implements Serializable {

    private int myCommentCount;
    private List<CommentItem> commentDetailModelList;
    private int commentCount;
    private int commentSupportCount;

    public void setMyCommentCount(int myCommentCount){
        this.myCommentCount=myCommentCount;
    }
    public void setCommentCount(int commentCount){
        this.commentCount=commentCount;
    }
    public void setCommentSupportCount(int commentSupportCount){
        this.commentSupportCount=commentSupportCount;
    }
    public int getMyCommentCount(){
        return  myCommentCount;
    }
    public int getCommentCount(){
        return  commentCount;
    }
    public int getCommentSupportCount(){
        return  commentSupportCount;
    }

    public List<CommentItem> getCommentDetailModelList() {
        return commentDetailModelList;
    }

    public void setCommentDetailModelList(List<CommentItem> commentDetailModelList) {
        this.commentDetailModelList = commentDetailModelList;
    }
}

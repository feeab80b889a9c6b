/*
 * Carries one trading call as plain fields: its id and title, the metal and direction, prices and
 * point distances, a remark, the creation time, and its comment and like state. Only the three
 * comment fields have setters. A list can therefore update counts after a comment or like without
 * replacing the call.
 */
package me.gold.day.android.ui.liveroom.common.entity;

import java.io.Serializable;

/**
 * An analyst's trading call (operation 1 buy, else sell) with its comment and like counts.
 */
public class CallList implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized calls readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private long outcryId;
    private String title;
    private String metalName;
    private int operation;
    /**
     * Prices and points are strings, so no number parsing or rounding happens in this class.
     */
    private String operationPrice;
    private String stopProfitPrice;
    private String profitPoints;
    private String stopLossPrice;
    private String lossPoints;
    private String remark;
    private long createTime;
    private int commentNum;
    private int commentSupportNum;
    /**
     * Whether the current user has liked the call. It changes together with commentSupportNum
     * through the two setters.
     */
    private boolean commentSupportFlag;

    public long getOutcryId() {
        return outcryId;
    }

    public String getTitle() {
        return title;
    }

    public String getMetalName() {
        return metalName;
    }

    public int getOperation() {
        return operation;
    }

    public String getOperationPrice() {
        return operationPrice;
    }

    public String getStopProfitPrice() {
        return stopProfitPrice;
    }

    public String getProfitPoints() {
        return profitPoints;
    }

    public String getStopLossPrice() {
        return stopLossPrice;
    }

    public String getLossPoints() {
        return lossPoints;
    }

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentSupportNum() {
        return commentSupportNum;
    }

    public void setCommentSupportNum(int commentSupportNum) {
        this.commentSupportNum = commentSupportNum;
    }

    public boolean isCommentSupportFlag() {
        return commentSupportFlag;
    }

    public void setCommentSupportFlag(boolean commentSupportFlag) {
        this.commentSupportFlag = commentSupportFlag;
    }
}

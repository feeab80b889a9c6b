/*
 * Read-only analyst profile: introduction text, avatar, a list of tag entries and a list of calls.
 * Each call names the metal and gives its direction as an int. It also holds the entry price, the
 * take-profit and stop-loss prices with their points, a remark and a creation time.
 */
package me.gold.day.android.entity;

import java.util.List;

/**
 * An analyst's introduction with tags and calls.
 */
public class TeacherBean {

    private String introduction;
    private String authorAvatar;
    /**
     * Neither list is created in this class, so either stays null unless it is filled from the
     * answer.
     */
    private List<AuthorsBeans> authorTagsList;
    private List<OutcryBean> outcryList;

    public String getIntroduction() {
        return introduction;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public List<AuthorsBeans> getAuthorTagsList() {
        return authorTagsList;
    }

    public List<OutcryBean> getOutcryList() {
        return outcryList;
    }

    /** A tag of the analyst. */
    public static class AuthorsBeans {

        private String tag;

        public String getTag() {
            return tag;
        }
    }

    /** A call of the analyst; operation 1 is buy. */
    public static class OutcryBean {

        private String metalName;
        private int operation;
        /**
         * Prices and points stay strings exactly as received; nothing in this class converts them
         * to numbers.
         */
        private String operationPrice;
        private String stopProfitPrice;
        private String stopLossPrice;
        private String profitPoints;
        private String lossPoints;
        private String remark;
        /**
         * Held as a long; this class fixes no time unit for it.
         */
        private long createTime;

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

        public String getStopLossPrice() {
            return stopLossPrice;
        }

        public String getProfitPoints() {
            return profitPoints;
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
    }
}

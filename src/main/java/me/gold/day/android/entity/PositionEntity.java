/*
 * Serializable snapshot of held positions: account totals as strings plus a list of
 * WpHoldOrderModel orders, each a flat set of string fields with getters and setters. All numeric
 * data (prices, quantities and funds) is text, so no parsing or rounding happens here and callers
 * must parse before doing arithmetic. The nested class is static, so orders can be created and
 * serialized without an outer PositionEntity. Every field starts as null until set.
 */
package me.gold.day.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 持仓订单对象bean
 */
public class PositionEntity implements Serializable {
    /**
     * Totals are stored as given and are not recomputed from wpHoldOrderModelList, so they can
     * disagree with a sum over the list.
     */
    private String netAsset;
    private String totalProfitAndLoss;
    private String totalCost;
    private String availableFunds;
    private List<WpHoldOrderModel> wpHoldOrderModelList;//订单记录表
    public String getNetAsset() {
        return netAsset;
    }
    public void setNetAsset(String netAsset) {
        this.netAsset = netAsset;
    }
    public String getAvailableFunds() {
        return availableFunds;
    }

    public void setAvailableFunds(String availableFunds) {
        this.availableFunds = availableFunds;
    }

    public String getTotalProfitAndLoss() {
        return totalProfitAndLoss;
    }

    public void setTotalProfitAndLoss(String totalProfitAndLoss) {
        this.totalProfitAndLoss = totalProfitAndLoss;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public List<WpHoldOrderModel> getWpHoldOrderModelList() {
        return wpHoldOrderModelList;
    }

    public void setWpHoldOrderModelList(List<WpHoldOrderModel> wpHoldOrderModelList) {
        this.wpHoldOrderModelList = wpHoldOrderModelList;
    }

    /**
     * wpHoldOrderModelList子项
     */
    public static class WpHoldOrderModel implements Serializable {
        /**
         * fp and mar are held as opaque strings; this class applies no format to them.
         */
        private String fp;
        private String mar;
        private String hprice;
        private String cid;
        private String cname;
        private String ptype;
        private String oqty;
        private String otime;
        /**
         * Held as text, so leading zeros as in "007" are kept.
         */
        private String hno;

        /**
         * Kept as a string here, whereas StopLossPriftEntity holds sloss and sprofit as ints, so
         * moving a value between the two needs parsing one way and formatting the other; "1250.5"
         * would not fit an int without rounding.
         */
        private String sloss;//止损价

        /**
         * Paired with sloss, but either may be null independently since each has its own setter.
         */
        private String sprofit;

        public String getSloss() {
            return sloss;
        }

        public void setSloss(String sloss) {
            this.sloss = sloss;
        }

        public String getSprofit() {
            return sprofit;
        }

        public void setSprofit(String sprofit) {
            this.sprofit = sprofit;
        }

        public String getHno() {
            return hno;
        }

        public void setHno(String hno) {
            this.hno = hno;
        }


        public String getHprice() {
            return hprice;
        }

        public void setHprice(String hprice) {
            this.hprice = hprice;
        }


        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public String getOqty() {
            return oqty;
        }

        public void setOqty(String oqty) {
            this.oqty = oqty;
        }

        public String getOtime() {
            return otime;
        }

        public void setOtime(String otime) {
            this.otime = otime;
        }






        public String getFp() {
            return fp;
        }

        public void setFp(String fp) {
            this.fp = fp;
        }

        public String getMar() {
            return mar;
        }

        public void setMar(String mar) {
            this.mar = mar;
        }
    }
}

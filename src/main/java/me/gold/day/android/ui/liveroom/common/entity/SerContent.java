/*
 * Plain holder for the details of one trade call. Every field is a String exactly as read from the
 * JSON, and the class offers setters only, so a parser fills it field by field.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * The trade details of a text live room call, filled from the JSON by hand.
 */
public class SerContent {

    /**
     * The price and point fields stay text; nothing here parses or checks them as numbers, so any
     * value the JSON carried, even an empty one, is kept as it came.
     */
    private String stopoutprice;
    private String quote;
    private String profitpoints;
    private String checkprice;
    private String check;
    private String type;
    private String stoplosspoints;
    private String cycle;
    private String remarks;

    public void setStopoutprice(String stopoutprice) {
        this.stopoutprice = stopoutprice;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setProfitpoints(String profitpoints) {
        this.profitpoints = profitpoints;
    }

    public void setCheckprice(String checkprice) {
        this.checkprice = checkprice;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStoplosspoints(String stoplosspoints) {
        this.stoplosspoints = stoplosspoints;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

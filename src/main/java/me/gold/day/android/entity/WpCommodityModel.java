/*
 * Read-only commodity record for a picker list, with codes, names, price bounds and fee values as
 * strings. The hold price is a double and the only value that can be changed after parsing.
 */
package me.gold.day.android.entity;

/**
 * A tradable commodity; the picker shows its cname.
 */
public class WpCommodityModel extends AbstractPickItem {

    private String cid;
    private String code;
    private String excode;
    private String cname;
    private String typeName;
    private double holdPrice;
    private String pmaxh;
    private String pminh;
    private String feev;
    private String mav;

    public String getCid() {
        return cid;
    }

    public String getCode() {
        return code;
    }

    public String getExcode() {
        return excode;
    }

    public String getCname() {
        return cname;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getHoldPrice() {
        return holdPrice;
    }

    /**
     * The only setter; every other value stays as received.
     */
    public void setHoldPrice(double holdPrice) {
        this.holdPrice = holdPrice;
    }

    public String getPmaxh() {
        return pmaxh;
    }

    public String getPminh() {
        return pminh;
    }

    public String getFeev() {
        return feev;
    }

    public String getMav() {
        return mav;
    }

    /**
     * Passes null to AbstractPickItem's constructor; no other value reaches the base class from
     * here.
     */
    public WpCommodityModel() {
        super(null);
    }
}

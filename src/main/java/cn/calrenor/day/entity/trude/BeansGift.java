/*
 * A mutable gift record set through its setters by the code that reads the gift JSON; every field
 * has a getter except createTime, which can be set but is never read back through this class.
 */
package cn.calrenor.day.entity.trude;

/**
 * A gift that can be exchanged for beans, filled from the gift JSON by hand.
 */
public class BeansGift {

    /**
     * giftId is a long, so ids beyond the int range still fit.
     */
    private long giftId;
    private String giftName;
    private String giftImgUrl;
    private int giftCost;
    private long createTime;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public void setGiftImgUrl(String giftImgUrl) {
        this.giftImgUrl = giftImgUrl;
    }

    public int getGiftCost() {
        return giftCost;
    }

    public void setGiftCost(int giftCost) {
        this.giftCost = giftCost;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}

/*
 * A plain mutable holder: every field has a getter and a setter, and nothing checks, derives or
 * links the values, so callers decide what a valid key, type or signal is.
 */
package cn.calrenor.day.entity;

/**
 * One K-line signal subscription (subKey "treaty|code|...") and the signal found for it.
 */
public class Subscribe {

    private String subKey;
    /**
     * dkType, signOritional and idInt are ints that read 0 until set, so 0 can't be told apart
     * from an unset value.
     */
    private int dkType;
    private int signOritional;
    private int idInt;
    private long timeLong;
    /**
     * low and high are kept as strings, not numbers; nothing here parses or compares them.
     */
    private String low;
    private String high;

    public String getSubKey() {
        return subKey;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public int getDkType() {
        return dkType;
    }

    public void setDkType(int dkType) {
        this.dkType = dkType;
    }

    public int getSignOritional() {
        return signOritional;
    }

    public void setSignOritional(int signOritional) {
        this.signOritional = signOritional;
    }

    public int getIdInt() {
        return idInt;
    }

    public void setIdInt(int idInt) {
        this.idInt = idInt;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }
}

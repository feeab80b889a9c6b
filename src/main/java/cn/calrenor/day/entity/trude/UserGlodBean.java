/*
 * Write-only record: the setters fill it and toString is the only way to read it back.
 */
package cn.calrenor.day.entity.trude;

/**
 * One change of the user's gold points, filled from the JSON by hand.
 */
public class UserGlodBean {

    private String time;
    private String reason;
    private int point;

    public void setTime(String time) {
        this.time = time;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /** One line of the beans log: "time reason +point". */
    @Override
    public String toString() {
        // Only positive points get a "+": 5 prints "+5", -3 prints "-3" and 0 prints "0"; an unset
        // time or reason prints as "null".
        return time + "  " + reason + "  " + (point > 0 ? "+" : "") + point;
    }
}

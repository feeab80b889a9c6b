/*
 * Read-only row of an ETF holding report: the change as a number, and the time and value as
 * unparsed text.
 */
package cn.calrenor.day.entity;

/**
 * One ETF holding report row.
 */
public class ETFReport {

    private double change;
    private String time;
    private String val;

    public double getChange() {
        return change;
    }

    public String getTime() {
        return time;
    }

    public String getVal() {
        return val;
    }
}

/*
 * Read-only coupon record used two ways. A single coupon fills denomination, status, send date and
 * expiry, while a per-commodity count fills only ticketCount.
 */
package me.gold.day.android.entity;

/**
 * A coupon of the trading account (status 0-5), or the number of coupons for a commodity.
 */
public class WpAccountTicketModel {

    /**
     * The face value is a double while both dates stay strings.
     */
    private double denomination;
    private int status;
    private String senddate;
    private String expireday;
    private int ticketCount;

    public double getDenomination() {
        return denomination;
    }

    public int getStatus() {
        return status;
    }

    public String getSenddate() {
        return senddate;
    }

    public String getExpireday() {
        return expireday;
    }

    public int getTicketCount() {
        return ticketCount;
    }
}

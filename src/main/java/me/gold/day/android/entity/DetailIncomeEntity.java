/*
 * Read-only record of one movement of money in the trading account. Every value, amount and
 * balance included, stays the string it was received as.
 */
package me.gold.day.android.entity;

/**
 * One line of the trading account's income and spending.
 */
public class DetailIncomeEntity {

    private String oprcode;
    private String amount;
    private String createtime;
    private String balance;

    public String getOprcode() {
        return oprcode;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getBalance() {
        return balance;
    }
}

/*
 * Read-only answer holding the list of bound cards and the balance. The balance stays a string,
 * and each card keeps its bank name, card number and bank image as received.
 */
package me.gold.day.android.entity;

import java.util.List;

/**
 * The bank cards bound to the trading account and its balance.
 */
public class MyBankCardEntity {

    private List<BanlList> listBank;
    private String money;

    public List<BanlList> getListBank() {
        return listBank;
    }

    public String getMoney() {
        return money;
    }

    /** One bound card. */
    public static class BanlList {

        private String openbank;
        private String cardno;
        private String bankImage;

        public String getOpenbank() {
            return openbank;
        }

        public String getCardno() {
            return cardno;
        }

        public String getBankImage() {
            return bankImage;
        }
    }
}

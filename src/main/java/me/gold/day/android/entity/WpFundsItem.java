/*
 * Gives read-only access to three fields that no code here assigns, so each stays null unless a
 * reflection-based parser fills it.
 */
package me.gold.day.android.entity;

import java.util.List;

/**
 * The trading account's funds: available money, recharge amounts and coupons.
 */
public class WpFundsItem {

    /**
     * The amounts are kept as text, so sums or comparisons need parsing first.
     */
    private String availableFunds;
    private String rechargeAmts;
    private List<WpAccountTicketModel> wpAccountTicketModelList;

    public String getAvailableFunds() {
        return availableFunds;
    }

    public String getRechargeAmts() {
        return rechargeAmts;
    }

    public List<WpAccountTicketModel> getWpAccountTicketModelList() {
        return wpAccountTicketModelList;
    }
}

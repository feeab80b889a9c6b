/*
 * Read-only flag telling whether the product can be traded today.
 */
package me.gold.day.android.entity;

/**
 * Whether a product trades today.
 */
public class ProductTransactionDate {

    private boolean transactionDate;

    public boolean isTransactionDate() {
        return transactionDate;
    }
}

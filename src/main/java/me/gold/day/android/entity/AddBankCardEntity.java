package me.gold.day.android.entity;

/**
 * The answer to binding a bank card; the app reads no field of it.
 */
public class AddBankCardEntity {
}

package me.gold.day.android.entity;

/**
 * The detail of one data subscription; the app reads no field of it.
 */
public class DataSubscriptionDetailInfo {
}

package me.gold.day.android.entity;

/**
 * One data subscription of the user; the app reads no field of it.
 */
public class DataSubscriptionInfo {
}

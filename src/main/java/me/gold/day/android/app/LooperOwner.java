package me.gold.day.android.app;

/**
 * What owns a LooperThread.
 */
interface LooperOwner {
}

package me.gold.day.android.entity;

/**
 * One class room of the class room list; the app reads no field of it.
 */
public class ClassRoom {
}

package cn.calrenor.day.entity;

/**
 * One analyst of the analyst lists; the app reads no field of it.
 */
public class AnalystInfo {
}

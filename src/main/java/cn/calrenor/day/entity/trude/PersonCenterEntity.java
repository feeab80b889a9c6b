package cn.calrenor.day.entity.trude;

/**
 * The user's personal center; the app reads no field of it.
 */
public class PersonCenterEntity {
}

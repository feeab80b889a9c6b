package cn.calrenor.day.entity.trude;

/**
 * One follower of the user; the app reads no field of it.
 */
public class UserPopularity {
}

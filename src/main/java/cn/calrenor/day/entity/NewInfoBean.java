package cn.calrenor.day.entity;

/**
 * One news detail; the app reads no field of it.
 */
public class NewInfoBean {
}

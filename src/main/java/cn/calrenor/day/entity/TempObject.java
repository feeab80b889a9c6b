package cn.calrenor.day.entity;

/**
 * The data of a response whose callers only read success and error: the server's "data" object
 * is not kept.
 */
public class TempObject {
}

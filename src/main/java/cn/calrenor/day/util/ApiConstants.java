/*
 * Shared response-envelope keys and success code inherited by GoodsService for parsing.
 */
package cn.calrenor.day.util;

public class ApiConstants {

    /********************* Rcode值 ********************/
    public static int SUCCESS_CODE = 0;
    public static String CODE_KEY = "code";
    public static String DATA_KEY = "data";
}

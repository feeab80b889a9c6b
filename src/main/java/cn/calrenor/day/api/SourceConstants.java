package cn.calrenor.day.api;

/**
 * Quote source (market type) values the code names.
 */
public class SourceConstants {

    /** The goods of every source. */
    public static final String ALL = "all";

    /** The source a product without a type is quoted from. */
    public static final String DEFAULT_TYPE = "TJ";
}

/*
 * A checked exception with a final string code beside its message; it is a separate type from
 * ApiException, so a catch of one does not catch the other.
 */
package cn.calrenor.day.exception;

/**
 * A failed request of StrategyService, with the same codes as ApiException.
 */
public class DayException extends Exception {
    private final String code;

    public DayException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

/*
 * A checked exception: the code is a final string set once by the constructor, so callers tell the
 * causes apart with getCode instead of parsing the message.
 */
package cn.calrenor.day.exception;

/**
 * A failed call to the app's servers. The code tells the cause: "1000" no network, "2001" a body
 * that is not a JSON object, "0.1" time out, "0.2" bad URL, "0.3" other I/O errors.
 */
public class ApiException extends Exception {
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

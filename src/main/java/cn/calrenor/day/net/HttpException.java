/*
 * A checked exception with execute's failure code beside its message; the code is final and set
 * only by the constructor, so callers read the cause through getCode.
 */
package cn.calrenor.day.net;

/**
 * A request HttpClient could not complete; the code is ApiException's ("0.1" time out, "0.2" bad
 * URL, "0.3" other I/O errors).
 */
public class HttpException extends Exception {
    private final String code;

    public HttpException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Runs a plain GET through HttpClient.execute with a ten-second connect and read timeout, with the
 * body read as UTF-8.
 */
package cn.calrenor.day.tools;

import cn.calrenor.day.http.HttpClient;
import cn.calrenor.day.net.HttpException;
import cn.calrenor.day.net.HttpResponse;

import java.util.Map;

public class HttpUtils {
    private static final int TIMEOUT = 10000;

    /** GET with the headers; the body of a 200 answer, else null. */
    public static String doGet(String url, Map<String, String> headers) throws HttpException {
        // No body is passed, so no Content-Type is set; a failed connection still throws
        // HttpException, while any status but 200 gives null.
        HttpResponse response = HttpClient.execute("GET", url, null, headers, "UTF-8", TIMEOUT, TIMEOUT);
        return response.getResponseCode() == 200 ? response.getContent() : null;
    }
}

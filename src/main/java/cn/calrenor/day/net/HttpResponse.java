/*
 * An immutable pair of status and body: both fields are final and set once. HttpClient.execute
 * passes "" rather than null when there is no body.
 */
package cn.calrenor.day.net;

/**
 * The status and body text of an HTTP answer.
 */
public class HttpResponse {
    private final int responseCode;
    private final String content;

    public HttpResponse(int responseCode, String content) {
        this.responseCode = responseCode;
        this.content = content;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }
}

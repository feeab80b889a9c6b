/*
 * Sends HTTP requests with HttpURLConnection and returns an HttpResponse holding the status and
 * body. post and get build a body or query and pass it to execute, casting the result to the type
 * given at construction; postForm, withQuery and join are static helpers. execute does the one
 * round trip and turns each I/O failure into an HttpException code. An instance keeps no state but
 * responseType.
 */
package cn.calrenor.day.http;

import cn.calrenor.day.net.HttpException;
import cn.calrenor.day.net.HttpResponse;
import cn.calrenor.day.tools.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP over HttpURLConnection (so the JVM's proxy settings apply). Instances answer with an
 * HttpResponse (HttpService); postForm is the plain form POST the services call.
 */
public class HttpClient {
    /**
     * Ten seconds, used by postForm for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Must be HttpResponse or a supertype of it, because execute returns an HttpResponse and the
     * cast in post and get would otherwise throw ClassCastException.
     */
    private final Class<?> responseType;

    /** responseType: the class of the answers post and get return (HttpResponse). */
    public HttpClient(Class<?> responseType) {
        this.responseType = responseType;
    }

    /**
     * POSTs body when given, else the params as a form. The params' values are sent as given
     * (callers encode them).
     */
    public Object post(String url, Map<String, String> params, Object body, String charset,
            int connectTimeout, int readTimeout) throws HttpException {
        // A body wins over params; with neither, join(null, null) gives "", so an empty POST body
        // is sent. String.valueOf turns a non-string body into its toString text.
        String payload = body != null ? String.valueOf(body) : join(params, null);
        // The payload is never null here, so execute always sets the form Content-Type for post,
        // whatever the body looks like.
        return responseType.cast(execute("POST", url, bytes(payload, charset), null,
                charset, connectTimeout, readTimeout));
    }

    /** GETs the url with the params (values sent as given) added to its query. */
    public Object get(String url, Map<String, String> params, String charset,
            int connectTimeout, int readTimeout) throws HttpException {
        // No body is sent, so no Content-Type is set; url "a?x=1" with {y=2} becomes "a?x=1&y=2".
        return responseType.cast(execute("GET", withQuery(url, join(params, null)), null, null,
                charset, connectTimeout, readTimeout));
    }

    /**
     * POSTs the params as a UTF-8 form (null values sent empty) with the headers when given.
     * Returns the body of a 200 answer, else null.
     */
    public static String postForm(Map<String, ?> params, String url, Map<String, String> headers) {
        try {
            // Values are URL-encoded here, unlike post and get, so {q="a b"} goes out as q=a+b;
            // keys are sent as they are.
            HttpResponse response = execute("POST", url, bytes(join(params, "UTF-8"), "UTF-8"),
                    headers, "UTF-8", TIMEOUT, TIMEOUT);
            // Any other status, 201 and 204 included, gives null, the same result as a network
            // failure caught below.
            return response.getResponseCode() == 200 ? response.getContent() : null;
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The url with the query appended ("?" or "&"); unchanged for an empty query. */
    public static String withQuery(String url, String query) {
        // A null query throws NullPointerException here; join never returns null, so its output
        // can always be passed.
        if (query.length() == 0) {
            return url;
        }
        // A url without a query gets "?": "u" plus "b=2" gives "u?b=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** "k1=v1&k2=v2" in the map's order; values encoded with charset unless it is null. */
    public static String join(Map<String, ?> params, String charset) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // A null value becomes "", so {a=null} gives "a=" rather than "a=null".
                String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
                if (charset != null) {
                    try {
                        value = URLEncoder.encode(value, charset);
                    } catch (UnsupportedEncodingException e) {
                        // The checked encoding error is rethrown unchecked, so join's callers need
                        // no try for it; Java always supports UTF-8, so postForm never reaches
                        // this.
                        throw new IllegalArgumentException(e);
                    }
                }
                // The separator goes before every pair but the first, so there is no leading or
                // trailing "&"; an empty or null map gives "".
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(entry.getKey()).append('=').append(value);
            }
        }
        return query.toString();
    }

    /**
     * Sends one request; body, when not null, goes out as a form in charset. The answer's body is
     * read as UTF-8 whatever its status.
     */
    public static HttpResponse execute(String method, String url, byte[] body,
            Map<String, String> headers, String charset, int connectTimeout, int readTimeout)
            throws HttpException {
        HttpURLConnection conn = null;
        try {
            // A malformed url throws MalformedURLException here, which becomes code "0.2" below.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            // Caching is off, so every call goes to the server instead of reusing a stored answer.
            conn.setUseCaches(false);
            // Set before the caller's headers, so a User-Agent in headers replaces it.
            conn.setRequestProperty("User-Agent", "Android");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Output must be enabled and the body written before getResponseCode, which is what
            // sends the request.
            if (body != null) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it overrides any Content-Type they gave
                // whenever a body is sent.
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                // Closing the stream ends the body before the response is read.
                out.close();
            }
            int code = conn.getResponseCode();
            // From status 400 up the body comes from getErrorStream, because getInputStream throws
            // IOException there; getErrorStream can be null when there is no body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // A missing body becomes "", so the content is never null.
            return new HttpResponse(code, in == null ? "" : StreamUtils.streamToString(in));
        } catch (MalformedURLException e) {
            throw new HttpException("0.2", e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new HttpException("0.1", e.getMessage());
        } catch (IOException e) {
            throw new HttpException("0.3", e.getMessage());
        } finally {
            // disconnect runs on success and failure alike; the body has already been read into a
            // String, so nothing is lost.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Encodes the request text before any connection is opened; an unknown charset name becomes
     * HttpException "0.3", the code also used for other I/O failures.
     */
    private static byte[] bytes(String text, String charset) throws HttpException {
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new HttpException("0.3", e.getMessage());
        }
    }
}

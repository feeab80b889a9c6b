/*
 * Part of the stand-in server (StandInServer): one request and its answer. Parameters come from
 * the query, an x-www-form-urlencoded body or a multipart body (files apart); the answers are the
 * shapes the app's parsers read.
 */
package me.gold.day.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Call {
    /** The secret the app signs its parameters with (its ApiParams). */
    public static final String APP_KEY = "YOUR_APP_KEY";

    public final String method;
    /** The host the app asked for, without port. */
    public final String host;
    public final String path;
    final List<String> wildcards = new ArrayList<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final HttpExchange exchange;
    private final Store store;
    private boolean answered;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getRawPath();
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
        } else if (body.length > 0) {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public Store store() {
        return store;
    }

    /** A parameter of the query or the body, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The bytes of a file part of a multipart body, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** What the i-th "*" of the route's path matched. */
    public String wildcard(int i) {
        return wildcards.get(i);
    }

    /**
     * True when "auth" is the app's signature of the other parameters: lower-case hex MD5 of
     * "k1=v1&k2=v2&...&key=SECRET", names sorted (SECRET: e.g. Call.APP_KEY). The app leaves null
     * values out of it but sends them empty, so a signature without the empty values counts too.
     */
    public boolean signed(String key) {
        String auth = params.get("auth");
        return auth != null && (auth.equals(sign(key, true)) || auth.equals(sign(key, false)));
    }

    private String sign(String key, boolean withEmpty) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("auth") && (withEmpty || !e.getValue().isEmpty())) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the app signed the call (APP_KEY); else answers 403 "bad auth" and is false. */
    public boolean signedOrFail() throws IOException {
        if (!signed(APP_KEY)) {
            fail("403", "bad auth");
            return false;
        }
        return true;
    }

    /** {success: true, data} (CommonResponse, CommonResponse4List, AliApiResult, CommonApiResult). */
    public void ok(Object data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", Json.tree(data));
        json(answer);
    }

    /** {success: false, errorCode, errorInfo}. */
    public void fail(String errorCode, String errorInfo) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorInfo", errorInfo);
        json(answer);
    }

    /** A plain JSON value: a JsonElement, or any object Gson writes (lists, maps ...). */
    public void json(Object value) throws IOException {
        send(200, "application/json; charset=utf-8", Json.text(Json.tree(value)).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain text body, e.g. "true" for a switch. */
    public void text(String text) throws IOException {
        send(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A generated placeholder image (Png). */
    public void png(int width, int height, String seed) throws IOException {
        send(200, "image/png", Png.placeholder(width, height, seed));
    }

    /** A picture made by the area (e.g. a check code). */
    public void png(byte[] png) throws IOException {
        send(200, "image/png", png);
    }

    public void status(int code, String text) throws IOException {
        if (!answered) {
            send(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(int code, String type, byte[] body) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;  // sent unencoded
        }
    }

    /** Parts: "--boundary\r\n" headers "\r\n\r\n" content "\r\n"; a part with a filename is a file. */
    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);  // one char per byte
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

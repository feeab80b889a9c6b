/*
 * Abstract base that subclasses use to call HTTP APIs from an Android Context. postAndParse and
 * getAndParse check connectivity and send through sendRequest and the HttpClient wrapper. They
 * then hand the body to parseJson, which returns it raw or maps it with Gson, while parseAliResult
 * reads a success/data/errorCode envelope. The upload methods turn a file or Bitmap into an
 * InputStream, and uploadStream writes it as a multipart/form-data body over HttpURLConnection.
 * sendForm and postFormWithTimeout send a URL-encoded form built by buildQueryString and read the
 * reply with readStream. Failures surface as ApiException with codes such as "1000" for no network
 * and "0.1", "0.2" and "0.3" for timeout, bad URL and other I/O.
 */
package cn.calrenor.day.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.calrenor.day.entity.response.AliApiResult;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.http.HttpClient;
import cn.calrenor.day.net.HttpException;
import cn.calrenor.day.net.HttpResponse;
import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.tools.StreamUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口访问基类
 */

public abstract class HttpService {
    /**
     * Log tag used by buildQueryString when logging the encoded parameters.
     */
    public static String TAG = "AbstractKjsService";
    public static final String POST_METHOD = "POST";
    public static final String GET_METHOD = "GET";
    public static final boolean DEBUG = false;
    /**
     * Set once by the constructor and passed to each connectivity check in this class.
     */
    public Context context;

    /**
     * Both values are in milliseconds and are applied only by uploadStream; sendRequest and the
     * form methods use their own fixed values.
     */
    private int readTimeout = 10000;
    private int connectTimeout = 10000;

    protected HttpService(Context context) {
        this.context = context;
    }

    /**
     * 通过给定的参数发送请求到指定的url地址并转换为相应的类型
     * 
     * @throws ApiException
     */
    protected Object postAndParse(String url, Map<String, String> params,
            Class clazz) throws ApiException {
        // The URL is trimmed and the params go to sendRequest as a POST form. Without
        // connectivity, nothing is sent and ApiException "1000" is thrown.
        if (DensityUtils.isNetworkAvailable(context)) {
            String json = this.sendRequest(url.trim(), params, POST_METHOD);
            return parseJson(clazz, json);
        } else {
            throw new ApiException("1000", "网络连接失败，请检查你的网络");
        }
    }

    /**
     * 通过给定的参数发送请求到指定的url地址并转换为相应的类型
     * 
     * @throws ApiException
     */
    protected Object getAndParse(String url, Map<String, String> params,
            Class clazz) throws ApiException {
        // Parameters are folded into the URL here, and sendRequest gets null params so they are
        // not sent twice. Unlike in postAndParse, the URL is not trimmed.
        if (DensityUtils.isNetworkAvailable(context)) {
            // Builds the query string in map iteration order, e.g. {a=1, b=x y} gives "?a=1&b=x+y".
            // A null map leaves the URL unchanged. Keys are appended as given, values URL-encoded.
            StringBuffer paramBuffer = new StringBuffer();
            if (params != null) {
                int i = 0;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null key or value makes toString throw a NullPointerException, which
                    // propagates out of this method.
                    String key = entry.getKey().toString();
                    String value = entry.getValue().toString();
                    if (i == 0) {
                        paramBuffer.append("?");
                    } else {
                        paramBuffer.append("&");
                    }
                    paramBuffer.append(key + "=" + URLEncoder.encode(value));
                    i++;
                }
            }
            // With a GET and null params, sendRequest passes HttpClient an empty map, so the query
            // string built above is the only source of parameters.
            String json = this.sendRequest(url + paramBuffer.toString(),
                    null, GET_METHOD);
            return parseJson(clazz, json);
        } else {
            throw new ApiException("1000", "网络连接失败，请检查你的网络");
        }
    }

    /**
     * 解析json为对象
     * 
     * @throws ApiException
     */
    protected Object parseJson(Class clazz, String json) throws ApiException {
        // Passing String.class returns the body unchanged, even when it is null or empty. For any
        // other class, a null or empty body yields null, and a body not starting with "{" after
        // trimming throws ApiException "2001", so a top-level array such as "[1]" is rejected. A
        // Gson mapping error is printed and yields null.
        Object obj = null;
        // Classes are compared by name, so only java.lang.String takes the raw path.
        if (clazz.getName().equals(String.class.getName())) {
            obj = json;
            return obj;
        } else {
            // 若填写了其它实体的.class文件才进来
            if (json == null || "".equals(json)) {
                return null;
            }
            Gson gson = null;
            if (json != null) {
                // The full body is logged at info level, with the target class name as the tag.
                Log.i(clazz.getName(), json);
                if (!json.trim().startsWith("{")) {
                    throw new ApiException("2001", "json解析异常");
                } else {
                    try {
                        gson = new Gson();
                        obj = gson.fromJson(json, clazz);
                    } catch (Exception e) {
                        e.printStackTrace();
                        obj = null;
                        gson = null;
                    }
                }
            } else {
                // json为null,清放些东西吧
                gson = null;
                obj = null;
            }
            return obj;
        }
    }

    protected AliApiResult parseAliResult(String json) throws ApiException {
        // Returns null for a null or empty body. {"success":true,"data":{...}} gives success with
        // the data object, while a missing or false "success" copies errorCode and errorInfo when
        // present. Malformed JSON, or a "data" that is not an object, is printed, and the
        // AliApiResult is still returned with whatever was set before the error, for example
        // success true but no data.
        AliApiResult apiResult = null;
        if (json == null || "".equals(json)) {
            return null;
        }
        apiResult = new AliApiResult();
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                apiResult.setSuccess(true);
                if (jsonObj.has("data")) {
                    apiResult.setData(jsonObj.getJSONObject("data"));
                }
            } else {
                if (jsonObj.has("errorCode")) {
                    apiResult.setErrorCode(JsonUtils.optString(jsonObj, "errorCode", ""));
                }
                if (jsonObj.has("errorInfo")) {
                    apiResult.setErrorInfo(JsonUtils.optString(jsonObj, "errorInfo", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiResult;
    }

    // private 常量
    private static final String LINE_END = "\r\n";
    /**
     * In a multipart body, "--" before the boundary opens each part, and a second "--" after it
     * marks the closing delimiter.
     */
    private static final String BOUNDARY_PREFIX = "--";
    private static final String CHARSET = "utf-8";
    private static final String MULTIPART_TYPE = "multipart/form-data";
    /**
     * Generated once when the class loads and shared by every upload from every instance; the
     * Content-Type header and every part delimiter rely on this same value.
     */
    private static final String boundary = UUID.randomUUID().toString();
    private static int requestCount = 0;

    /**
     * 利用MultiPart POST 方式上传数据
     * 
     * @throws ApiException
     */
    public String uploadStream(InputStream stream, String param, String url,
                               Map<String, String> params) throws ApiException {
        // Writes each params entry as a form-data part, then one file part under the name param
        // with the fixed file name uploadfile.png and type image/png. It then copies the stream,
        // closes the multipart body and returns the response body as read by StreamUtils. For an
        // entry k=v the part reads "--", boundary, CRLF, Content-Disposition with name="k", CRLF,
        // CRLF, v, CRLF.
        String base64Opt = null;
        if (DensityUtils.isNetworkAvailable(context)) {
            requestCount = 0;
            URL uri = null;
            HttpURLConnection conn = null;
            DataOutputStream outStream = null;
            try {
                uri = new URL(url);
                conn = (HttpURLConnection) uri.openConnection();
                conn.setReadTimeout(readTimeout);
                conn.setConnectTimeout(connectTimeout);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod(POST_METHOD);
                conn.setRequestProperty("Charset", CHARSET);
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestProperty("user-agent", "Android");
                conn.setRequestProperty("Content-Type", MULTIPART_TYPE
                        + ";boundary=" + boundary);

                // Opening the output stream connects, so every request header must already be set
                // above this line.
                outStream = new DataOutputStream(conn.getOutputStream());
                // 写入参数
                if (params != null && params.size() > 0) {
                    Iterator<String> it = params.keySet().iterator();
                    while (it.hasNext()) {
                        StringBuffer paramBuffer = new StringBuffer();
                        String key = it.next();
                        String value = params.get(key);
                        paramBuffer.append(BOUNDARY_PREFIX).append(boundary)
                                .append(LINE_END);
                        paramBuffer
                                .append(
                                        "Content-Disposition: form-data; name=\"")
                                .append(key).append("\"").append(LINE_END)
                                .append(LINE_END);
                        paramBuffer.append(value).append(LINE_END);
                        // getBytes here uses the platform default charset, not CHARSET.
                        outStream.write(paramBuffer.toString().getBytes());
                    }
                }
                // 写入文件头部
                StringBuffer fileBuffer = new StringBuffer();
                fileBuffer.append(BOUNDARY_PREFIX).append(boundary)
                        .append(LINE_END);
                fileBuffer.append("Content-Disposition:form-data; name=\""
                        + param + "\"; filename=\"uploadfile.png\"" + LINE_END);
                fileBuffer.append("Content-Type:image/png" + LINE_END)
                        .append(LINE_END);
                outStream.write(fileBuffer.toString().getBytes());

                // 没有文件内容时直接结束
                if (stream == null) {
                    // A null stream returns null right after the file part header is written,
                    // before the closing delimiter is sent or any response is read; the finally
                    // block still disconnects.
                    return null;
                }

                // 读取文件内容
                byte[] buffer = new byte[1024];
                int bytes = 0;
                // Copies in 1024-byte chunks until read returns -1.
                while ((bytes = stream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, bytes);
                }
                stream.close();
                // 写入文件尾部
                outStream.write(LINE_END.getBytes());
                // The closing delimiter has "--" on both sides of the boundary, which tells the
                // server that no more parts follow.
                byte[] end_data = (BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + LINE_END)
                        .getBytes();
                outStream.write(end_data);
                outStream.flush();
                // getInputStream sends the body and waits for the reply; an error status of 400 or
                // above makes it throw an IOException, which is reported as "0.3".
                InputStream inputStream = conn.getInputStream();
                base64Opt = StreamUtils.streamToString(inputStream);
            } catch (SocketTimeoutException ste) {
                // SocketTimeoutException is an IOException, so it must be caught before the
                // general case to keep its own code "0.1".
                throw new ApiException("0.1", ste.getMessage());
            } catch (IOException ex) {
                throw new ApiException("0.3", ex.getMessage());
            } finally {
                // Runs on every exit, including the null-stream return and both exceptions above.
                // An IOException while closing is rethrown as "0.3" and replaces any exception
                // already in flight.
                try {
                    if (stream != null)
                        stream.close();
                    if (conn != null)
                        conn.disconnect();// 关闭链接
                } catch (IOException ex) {
                    throw new ApiException("0.3", ex.getMessage());
                }
            }
        } else {
            throw new ApiException("1000", "网络连接失败，请检查你的网络");
        }

        return base64Opt;
    }

    /**
     * <1>描述：指定文件上传 <2>备注：
     */
    public String uploadFile(File file, String param, String url,
            Map<String, String> params) throws ApiException {
        // This and the other upload helpers only build the input stream; if the conversion yields
        // null, uploadStream returns null without reading a response.
        return this.uploadStream(DensityUtils.fileToInputStream(file), param, url,
                params);
    }

    /**
     * <1>描述：指定图片上传 <2>备注：
     */
    public String uploadBitmap(Bitmap bitmap, String param, String url,
                             Map<String, String> params) throws ApiException {
        return this.uploadStream(DensityUtils.bitmapToInputStream(bitmap), param, url,
                params);
    }

    /**
     * <1>描述：指定文件压缩后上传 <2>备注：
     */
    public String uploadCompressedFile(File file, String param, String url,
            Map<String, String> params) throws ApiException {
        return this.uploadStream(DensityUtils.compressImage(file, 600),
                param, url, params);
    }

    /**
     * 发送请求
     * 
     * @throws ApiException
     */
    protected String sendRequest(String url,
            Map<String, String> requestParams, String requestMethod)
            throws ApiException {
        // Parameters with a null or empty value are dropped and the rest are URL-encoded before
        // reaching HttpClient, so {a="x y", b=""} becomes {a="x+y"}. The body is returned only for
        // status 200; any other status, a null response, or a method other than POST or GET yields
        // null.
        String result = null;
        if (!DensityUtils.isNetworkAvailable(context)) {
            if (!DensityUtils
                    .isNetworkAvailable(context)) {
                throw new ApiException("1000", "网络连接失败，请检查你的网络");
            }
        }
        HttpClient netClient = new HttpClient(HttpResponse.class);
        Map<String, String> params = new HashMap<String, String>();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                String key = entry.getKey().toString();
                if (entry.getValue() != null) {
                    String value = entry.getValue().toString();
                    if (!value.equals("")) {
                        // The one-argument URLEncoder.encode uses the platform default encoding.
                        params.put(key, URLEncoder.encode(value));
                    }
                }
            }
        }
        HttpResponse response = null;
        try {
            if (requestMethod.equals(POST_METHOD)) {
                response = (HttpResponse) netClient.post(url, params,
                        null, "utf-8", 10000, 10000);
            } else if (requestMethod.equals(GET_METHOD)) {
                response = (HttpResponse) netClient.get(url, params,
                        "utf-8", 10000, 10000);
            }
        } catch (HttpException he) {
            // HttpClient errors keep their code and message when rewrapped as ApiException.
            throw new ApiException(he.getCode(), he.getMessage());
        }
        if ((response != null) && (response.getResponseCode() == 200)) {
            result = response.getContent();
        }
        return result;
    }

    /**
     * 以POST表单方式发送请求
     * 
     * @throws ApiException
     */
    public String postForm(Map<String, String> params, String httpUrl)
            throws ApiException {
        // POST shortcut for sendForm.
        return sendForm(params, httpUrl, POST_METHOD);
    }

    /**
     * 以GET表单方式发送请求
     * 
     * @throws ApiException
     */
    public String getForm(Map<String, String> params, String httpUrl)
            throws ApiException {
        // GET shortcut for sendForm.
        return sendForm(params, httpUrl, GET_METHOD);
    }

    /**
     * 以指定方式发送表单请求
     * 
     * @throws ApiException
     */
    public String sendForm(Map<String, String> params, String httpUrl,
            String method) throws ApiException {
        // Returns an empty string, not null, when the status is not 200. No read timeout is set
        // here, so the connection default applies; postFormWithTimeout is the variant that sets
        // one.
        String response = "";
        HttpURLConnection conn = null;
        byte[] returnBase = null;
        // The body is the URL-encoded query string, e.g. "a=1&b=x+y". A GET sends it as the
        // URL's query instead, with no body.
        StringBuffer param = buildQueryString(params);
        returnBase = param.toString().getBytes();
        boolean isGet = GET_METHOD.equals(method);
        try {
            URL url = new URL(isGet ? HttpClient.withQuery(httpUrl, param.toString()) : httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setDoInput(true);
            // doOutput stays false for GET so that HttpURLConnection sends a plain GET rather than
            // turning it into a POST with a body.
            conn.setDoOutput(!isGet);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            if (!isGet) {
                // Content-Length is the byte count of the encoded body, so "a=1&b=x+y" gives 9.
                conn.setRequestProperty("Content-Length",
                        String.valueOf(returnBase.length));
            }
            conn.setRequestProperty("User-Agent", "Android");
            if (!isGet) {
                conn.getOutputStream().write(returnBase);
            }
            // getResponseCode sends the request and waits for the status, and only a 200 status
            // reads the body.
            if (conn.getResponseCode() == 200) {
                response = readStream(conn.getInputStream());
            }
        } catch (MalformedURLException e) {
            // MalformedURLException and SocketTimeoutException are both IOExceptions, so they are
            // caught before the general case to keep the codes "0.2" and "0.1".
            throw new ApiException("0.2", e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new ApiException("0.1", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiException("0.3", e.getMessage());
        } finally {
            // The connection is released on every path, including when an ApiException is thrown.
            if (conn != null)
                conn.disconnect();
        }

        return response;
    }

    /**
     * 实现自定义读取超时的FORM方式请求
     * 
     * @throws ApiException
     */
    public String postFormWithTimeout(Map<String, String> params,
            String httpUrl, int timeout) throws ApiException {
        // Sends the same POST form as sendForm but applies the caller's read timeout in
        // milliseconds. The connect timeout stays at 8000 ms, and a non-200 status still gives an
        // empty string.
        String response = "";
        HttpURLConnection conn = null;
        byte[] returnBase = null;
        StringBuffer param = buildQueryString(params);
        returnBase = param.toString().getBytes();
        try {
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod(POST_METHOD);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length",
                    String.valueOf(returnBase.length));
            conn.setRequestProperty("User-Agent", "Android");
            conn.getOutputStream().write(returnBase);
            if (conn.getResponseCode() == 200) {
                response = readStream(conn.getInputStream());
            }
        } catch (MalformedURLException e) {
            throw new ApiException("0.2", e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new ApiException("0.1", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiException("0.3", e.getMessage());
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return response;
    }

    /**
     * 读取Stream内容
     */
    public String readStream(InputStream inputStream) {
        // Reads to the end of the stream in 1024-byte chunks. An IOException mid-read is printed
        // and the bytes read so far are still returned. The bytes are decoded with the platform
        // default charset, and the stream is left open.
        ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputSteam.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] readByte = outputSteam.toByteArray();
        return new String(readByte);
    }

    /**
     * 构建请求参数
     */
    public StringBuffer buildQueryString(Map<String, String> params) {
        // Builds key=value pairs joined by "&", with values URL-encoded as UTF-8 and keys appended
        // as given; a null value becomes empty, so {a="1", b=null} gives "a=1&b=". Each pair is
        // followed by "&", and the last one is removed afterwards.
        StringBuffer sb = new StringBuffer();
        try {
            Set<Map.Entry<String, String>> set = params.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            String temp = "";
            while (it.hasNext()) {
                Map.Entry<String, String> me = it.next();
                temp = me.getValue();
                temp = ((temp == null) ? "" : temp);
                sb.append(me.getKey()).append("=")
                        .append(URLEncoder.encode(temp, "utf-8")).append("&");
            }
            // On an empty map the buffer is empty, so deleting at index -1 throws; the catch turns
            // that into an empty result, as it does for a null map.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full encoded string is logged at verbose level under TAG.
        Log.v(TAG, "param=" + sb.toString());
        return sb;
    }
}

/*
 * Turns a server answer into success, errorCode, errorInfo and data of class T with Gson, and
 * writes it back with toJson. fromJson first reads the text through parseObject, then the flags
 * through isTrue and text; these three are package-private and CommonResponse4List calls them as
 * well, so both answer kinds read success and the error fields the same way.
 */
package cn.calrenor.day.entity.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * The servers' answer {success, data, errorCode, errorInfo} with data of type T.
 */
public class CommonResponse<T> {
    private boolean success;
    private T data;
    private String errorCode;
    private String errorInfo;

    /**
     * Parses an answer; null for a body that is empty or not a JSON object. A data value that does
     * not fit T leaves data null, so success and the error fields are still read.
     */
    public static <T> CommonResponse<T> fromJson(String json, Class<T> clazz) {
        JsonObject obj = parseObject(json);
        if (obj == null) {
            return null;
        }
        CommonResponse<T> response = new CommonResponse<T>();
        // Only a primitive whose text is "true" in any case counts, so true, "true" and "TRUE"
        // give success, while 1, "yes", an object or a missing field give false.
        response.success = isTrue(obj.get("success"));
        // text gives null for a missing or JSON-null field, a primitive's own text (a number 2001
        // becomes "2001"), and an object or array as its JSON.
        response.errorCode = text(obj.get("errorCode"));
        response.errorInfo = text(obj.get("errorInfo"));
        JsonElement data = obj.get("data");
        // A missing or JSON-null data skips Gson entirely, so data stays null.
        if (data != null && !data.isJsonNull()) {
            try {
                response.data = new Gson().fromJson(data, clazz);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /** The answer as JSON, with data written as the given type. */
    public String toJson(Class<T> clazz) {
        // The parameterized type tells Gson what T is, which the erased class alone would not, so
        // data is written with T's fields.
        return new Gson().toJson(this, TypeToken.getParameterized(CommonResponse.class, clazz).getType());
    }

    /**
     * Null for null, blank or malformed text and for JSON that is not an object, such as an array
     * or a number.
     */
    static JsonObject parseObject(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            // Malformed text makes parseString throw JsonSyntaxException, a RuntimeException,
            // which the catch below turns into null.
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    static boolean isTrue(JsonElement e) {
        return e != null && e.isJsonPrimitive() && "true".equalsIgnoreCase(e.getAsString());
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

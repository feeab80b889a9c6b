/*
 * Same answer shape as CommonResponse, but data is decoded as a List of T; it reuses
 * CommonResponse's parseObject, isTrue and text, so the flags are read identically. There are only
 * getters, so an instance gets its values through fromJson.
 */
package cn.calrenor.day.entity.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The servers' answer {success, data, errorCode, errorInfo} whose data is a list of T.
 */
public class CommonResponse4List<T> {
    private boolean success;
    private List<T> data;
    private String errorCode;
    private String errorInfo;

    /** Parses an answer as CommonResponse.fromJson does, with data a JSON array of T. */
    public static <T> CommonResponse4List<T> fromJson(String json, Class<T> clazz) {
        JsonObject obj = CommonResponse.parseObject(json);
        if (obj == null) {
            return null;
        }
        CommonResponse4List<T> response = new CommonResponse4List<T>();
        response.success = CommonResponse.isTrue(obj.get("success"));
        response.errorCode = CommonResponse.text(obj.get("errorCode"));
        response.errorInfo = CommonResponse.text(obj.get("errorInfo"));
        JsonElement data = obj.get("data");
        // Only a JSON array is decoded: {"success":true,"data":{}} gives success true with data
        // null, without a Gson call.
        if (data != null && data.isJsonArray()) {
            try {
                // getParameterized(List.class, clazz) builds List<T> at run time, so the elements
                // come out as T rather than Gson's default maps.
                response.data = new Gson().fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<T> getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

/*
 * Reads a server answer with org.json into success, errorInfo and a data array through the static
 * parseJson; the setters let callers build or change a result by hand afterwards.
 */
package cn.calrenor.day.entity.response;

import cn.calrenor.day.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The servers' answer {success, data, errorInfo} whose data is a JSON array, read with org.json.
 */
public class CommonApiResult {
    private boolean success;
    private JSONArray data;
    private String errorInfo;

    /** Null for an empty body or one that is not a JSON object; data stays null unless an array. */
    public static CommonApiResult parseJson(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            CommonApiResult result = new CommonApiResult();
            // success falls back to false and errorInfo to null through the defaults passed to
            // JsonUtils, so a caller that checks only isSuccess treats an answer without success
            // as a failure.
            result.success = JsonUtils.optBoolean(obj, "success", false);
            result.errorInfo = JsonUtils.optString(obj, "errorInfo", null);
            // optJSONArray gives null when data is missing or is an object, text or number, so
            // getData can be null even when success is true.
            result.data = obj.optJSONArray("data");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONArray getData() {
        return data;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}

/*
 * A mutable holder of one parsed answer, filled field by field through its setters; errorCode can
 * be set but has no getter here, so only success, data and errorInfo are read back.
 */
package cn.calrenor.day.entity.response;

import org.json.JSONObject;

/**
 * The servers' answer {success, data, errorCode, errorInfo} whose data is a JSON object, filled by
 * HttpService.parseAliResult.
 */
public class AliApiResult {
    private boolean success;
    /**
     * setData stores the given object itself, with no copy, so later changes to that JSONObject
     * show through getData.
     */
    private JSONObject data;
    private String errorCode;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}

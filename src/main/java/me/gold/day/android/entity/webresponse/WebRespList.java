/*
 * Generic wrapper for list answers, with one static parse step that gives null instead of
 * throwing.
 */
package me.gold.day.android.entity.webresponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The live room web API's answer {msg, data}: msg is "Success" when the call worked, data a list
 * of T.
 */
public class WebRespList<T> {

    private String msg;
    private List<T> data;

    /** Parses an answer; null for a body that is not such an object. */
    public static <T> WebRespList<T> formatJson(String json, Class<T> clazz) {
        try {
            // getParameterized builds the type WebRespList<clazz>, so Gson creates T objects in
            // data rather than generic maps.
            return new Gson().fromJson(json, TypeToken.getParameterized(WebRespList.class, clazz).getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}

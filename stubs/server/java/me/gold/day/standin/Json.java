/*
 * Part of the stand-in server (StandInServer): JSON values to and from text, with Gson.
 */
package me.gold.day.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.util.List;

public final class Json {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A JsonElement as it is; any other object as Gson writes it; null as JSON null. */
    public static JsonElement tree(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value);
    }

    public static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    /** The value as JSON text; null for no value. */
    public static String text(JsonElement value) {
        return value == null ? null : GSON.toJson(value);
    }

    /** The rows of all from index from (0 when below), at most count of them. */
    static JsonArray slice(List<JsonElement> all, int from, int count) {
        JsonArray rows = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + count); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }
}

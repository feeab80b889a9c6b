/*
 * Part of the stand-in server (StandInServer): its data. One JSON document per area, read from
 * <folder>/<area>.json (input data in its plainest form) at start and on reset(), changed in
 * memory by each write; the files themselves are never written.
 */
package me.gold.day.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

public final class Store {
    private final File folder;
    private final Map<String, JsonObject> areas = new TreeMap<>();

    Store(File folder) {
        this.folder = folder;
        reset();
    }

    /** Reads every area again from the data folder. */
    public synchronized void reset() {
        areas.clear();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("stand-in: no data folder " + folder.getAbsolutePath());
        }
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                areas.put(file.getName().replaceFirst("\\.json$", ""), Json.parse(text).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The live document of an area (an empty one when it has no file). */
    public synchronized JsonObject area(String name) {
        return areas.computeIfAbsent(name, n -> new JsonObject());
    }

    /** The value at a dotted path ("switches.im", "startupImages.0.imageUrl"), or null. */
    public synchronized JsonElement get(String area, String path) {
        JsonElement value = area(area);
        for (String key : path.split("\\.")) {
            if (value != null && value.isJsonObject()) {
                value = value.getAsJsonObject().get(key);
            } else if (value != null && value.isJsonArray() && key.matches("\\d+")
                    && Integer.parseInt(key) < value.getAsJsonArray().size()) {
                value = value.getAsJsonArray().get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return value;
    }

    /** Sets the value at a dotted path of objects, making the objects on the way. */
    public synchronized void set(String area, String path, JsonElement value) {
        JsonObject object = area(area);
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = object.get(keys[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                object.add(keys[i], next);
            }
            object = next.getAsJsonObject();
        }
        object.add(keys[keys.length - 1], value);
    }

    /** The number at a dotted path, which then goes up by one: ids and numbers handed out in turn. */
    public synchronized long next(String area, String path) {
        long value = get(area, path).getAsLong();
        set(area, path, new JsonPrimitive(value + 1));
        return value;
    }

    /** The array at a dotted path, made empty when missing: add to it, remove from it. */
    public synchronized JsonArray list(String area, String path) {
        JsonElement value = get(area, path);
        if (value == null || !value.isJsonArray()) {
            value = new JsonArray();
            set(area, path, value);
        }
        return value.getAsJsonArray();
    }
}

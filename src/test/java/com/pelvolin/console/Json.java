/*
 * Turns console text into plugin arguments and turns results back into readable text. read parses
 * the first JSON value of the trimmed text with org.json, and fromJson walks that tree
 * recursively. It turns objects into HashMaps, arrays into ArrayLists, JSON null into Java null,
 * int-sized longs into Integers and "@bytes:" strings into file contents. write goes the other way
 * for display only: it recurses through maps and lists, shows byte arrays by size and falls back
 * to a reflective toList call, then String.valueOf, for other objects.
 */
package com.pelvolin.console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Reads console arguments from JSON into the Java types Flutter gives a plugin, and writes values back. */
public final class Json {
    /** A string "@bytes:PATH" reads the file as a byte array. */
    static final String BYTES = "@bytes:";

    private Json() {
    }

    public static Object read(String text) {
        // A null, empty or whitespace-only argument means no argument and gives null rather than a
        // parse error.
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            // Any JSONException, for example from unbalanced brackets, is rethrown as
            // IllegalArgumentException with the parser's message.
            return fromJson(new JSONTokener(text.trim()).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad JSON: " + e.getMessage());
        }
    }

    private static Object fromJson(Object value) {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.opt(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        } else if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        } else if (value instanceof String && ((String) value).startsWith(BYTES)) {
            try {
                // The rest of the string after the prefix is a path, so "@bytes:/tmp/a.bin" yields
                // that file's content as byte[]; a failed read becomes IllegalArgumentException
                // naming the whole string.
                return Files.readAllBytes(Paths.get(((String) value).substring(BYTES.length())));
            } catch (IOException e) {
                throw new IllegalArgumentException("Cannot read " + value + ": " + e.getMessage());
            }
        }
        // Booleans, doubles, plain strings and any other parsed value pass through unchanged.
        return value;
    }

    public static String write(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof byte[]) {
            // Only the length is shown, so a 6000-byte buffer prints as "<6000 bytes>".
            return "<" + ((byte[]) value).length + " bytes>";
        } else if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        } else if (value instanceof long[]) {
            return Arrays.toString((long[]) value);
        } else if (value instanceof double[]) {
            return Arrays.toString((double[]) value);
        } else if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // The builder holds only "{" until the first entry is added, so every entry but
                // the first gets a separator.
                if (out.length() > 1) {
                    out.append(", ");
                }
                // Keys are stringified and quoted; entries follow the map's own iteration order,
                // which a HashMap does not fix.
                out.append(write(String.valueOf(entry.getKey()))).append(": ").append(write(entry.getValue()));
            }
            return out.append("}").toString();
        } else if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (out.length() > 1) {
                    out.append(", ");
                }
                out.append(write(item));
            }
            return out.append("]").toString();
        }
        // getMethod finds only a public no-argument toList, so a class Foo whose toList gives [1,
        // 2] prints as "Foo[1, 2]"; a missing method or a failing call falls back to
        // String.valueOf.
        try {
            // A pigeon message: its class name and its field list.
            return value.getClass().getSimpleName() + write(value.getClass().getMethod("toList").invoke(value));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(value);
        }
    }
}

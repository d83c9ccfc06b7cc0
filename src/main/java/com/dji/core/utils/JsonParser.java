/*
 * Wraps a single shared Gson so that callers get either a model object or null, and never see
 * Gson's parse exceptions.
 */
package com.dji.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** Reads JSON into a model of public fields; empty or broken text gives null. */
public class JsonParser {
    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

/*
 * Holds one shared Gson instance, built once when the class loads. It converts between JSON text,
 * org.json values, plain maps and lists, and typed beans.
 */
package com.android.foundation.json;

import com.android.foundation.FNTransient;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * The app's one Gson: beans are read and written by their field names (or @SerializedName), and
 * fields marked transient or @FNTransient are left out.
 */
public class FNGson {

    private static final FNGson STORE = new FNGson();

    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getAnnotation(FNTransient.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> cls) {
            return false;
        }
    }).create();

    public static FNGson store() {
        return STORE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Builds a cls object from a value that is JSON text, an org.json object or array, or an
     * already parsed value (map, list).
     */
    public Object fromJson(Class<?> cls, Object value) {
        if (value instanceof String)
            return gson.fromJson((String) value, cls);
        if (value instanceof JSONObject || value instanceof JSONArray)
            return gson.fromJson(value.toString(), cls);
        // Other values, such as maps and lists, are first turned into a JSON tree and then read
        // into cls; e.g. a map {name=Anna} becomes a bean with name set.
        return gson.fromJson(gson.toJsonTree(value), cls);
    }
}

/*
 * Wraps one shared Gson instance for converting to and from JSON.
 */
package com.velmerio.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtil {
    private static final Gson sGson = new Gson();

    public static <T> List<T> json2List(String json, Class<T> clazz) {
        // Builds a List of clazz type at runtime, because a class literal cannot carry the element
        // type through erasure.
        return sGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    public static String toJson(Object o) {
        return sGson.toJson(o);
    }
}

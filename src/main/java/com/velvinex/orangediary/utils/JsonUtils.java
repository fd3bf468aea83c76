/*
 * Wraps one shared Gson; the Type argument, for example from a TypeToken, carries generic types
 * such as a list's element type.
 */
package com.velvinex.orangediary.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}

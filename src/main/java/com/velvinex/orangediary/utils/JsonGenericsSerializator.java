/*
 * Turns a JSON response string into an object of the given Type through JsonUtils.
 */
package com.velvinex.orangediary.utils;

import java.lang.reflect.Type;

public class JsonGenericsSerializator {
    public <T> T transform(String response, Type type) {
        return JsonUtils.fromJson(response, type);
    }
}

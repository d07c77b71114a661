/*
 * Turns objects into JSON text and back through one Gson instance shared by all calls. Both
 * deSerialize forms print a JsonParseException and return null. The Type form is for generic
 * targets such as a list of beans, whose element type a Class cannot carry.
 */
package com.evlevio.smarthome.viewer.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson based JSON conversion. Text that cannot be parsed gives null.
 */
public class JsonSerializer {

    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deSerialize(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T deSerialize(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}

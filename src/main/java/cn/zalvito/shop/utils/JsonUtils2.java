/*
 * Static wrappers around one shared Gson instance with default settings, for turning objects into
 * JSON and parsing JSON into a class or a generic Type.
 */
package cn.zalvito.shop.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils2 {
    private static Gson gson = new GsonBuilder().create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz)
            throws JsonParseException {
        return gson.fromJson(json, clazz);
    }

    /**
     * Use this for generic targets such as a list of a class, whose type arguments a Class cannot
     * carry.
     */
    public static <T> T fromJsonType(String json, Type type)
            throws JsonParseException {
        return gson.fromJson(json, type);
    }
}

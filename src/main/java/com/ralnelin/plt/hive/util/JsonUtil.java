package com.ralnelin.plt.hive.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * JSON through one shared Jackson mapper; unknown properties are ignored on read, and every
 * failure is thrown as an unchecked exception.
 */
public class JsonUtil {

    /**
     * A single mapper is shared by all callers. The static block configures it before any method
     * can run.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public static String toJson(Object obj) {
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            throw new IllegalArgumentException("to json error", e);
        }
    }

    /**
     * Only a JSON text of the matching shape yields an object. Malformed text throws
     * IllegalArgumentException carrying the whole input in its message.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return objectMapper.readValue(json, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("from json error: " + json, e);
        }
    }

    /**
     * Reads a JSON array into a list whose elements are of elementClass.
     */
    public static <T> List<T> toMapList(String json, Class<?> elementClass) {
        try {
            // elementClass is not checked against T. A mismatch only shows up as a
            // ClassCastException when an element is used.
            return objectMapper.readValue(json,
                    objectMapper.getTypeFactory().constructCollectionType(List.class, elementClass));
        } catch (Exception e) {
            throw new IllegalArgumentException("from json error: " + json, e);
        }
    }
}

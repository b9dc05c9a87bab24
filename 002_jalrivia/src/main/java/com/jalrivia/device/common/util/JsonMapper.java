package com.jalrivia.device.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.List;
import java.util.Map;

/**
 * Jackson 序列化工具；解析失败抛出 IllegalArgumentException
 */
public final class JsonMapper {

    private static final ObjectMapper ALWAYS = create(JsonInclude.Include.ALWAYS);

    private static final ObjectMapper NON_NULL = create(JsonInclude.Include.NON_NULL);

    private static final ObjectMapper NON_EMPTY = create(JsonInclude.Include.NON_EMPTY);

    private JsonMapper() {
    }

    private static ObjectMapper create(JsonInclude.Include include) {
        return new ObjectMapper().registerModule(new JavaTimeModule())
                .setSerializationInclusion(include)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static String toAlwaysJson(Object object) {
        return toJson(ALWAYS, object);
    }

    public static String toNonNullJson(Object object) {
        return toJson(NON_NULL, object);
    }

    public static String toNonEmptyJson(Object object) {
        return toJson(NON_EMPTY, object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, ALWAYS.constructType(clazz));
    }

    public static <T> T fromJson(String json, JavaType javaType) {
        try {
            return ALWAYS.readValue(json, javaType);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getOriginalMessage(), e);
        }
    }

    public static Map<String, Object> fromJsonToMap(String json) {
        return fromJsonToMap(json, String.class, Object.class);
    }

    public static <K, V> Map<K, V> fromJsonToMap(String json, Class<K> keyClass, Class<V> valueClass) {
        return fromJson(json, ALWAYS.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return fromJson(json, ALWAYS.getTypeFactory().constructCollectionType(List.class, clazz));
    }

    private static String toJson(ObjectMapper mapper, Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getOriginalMessage(), e);
        }
    }
}

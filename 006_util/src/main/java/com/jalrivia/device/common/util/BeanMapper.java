/*
 * Keeps one shared Dozer mapper, built with default settings, for every conversion in this class.
 * Callers can map an object into a new instance of a class, map each element of a collection, copy
 * fields onto an existing object, or flatten an object into a string-keyed map. The map form
 * copies through the same mapper into a new HashMap and then, by default, filters out empty
 * values.
 */
package com.jalrivia.device.common.util;

import com.github.dozermapper.core.DozerBeanMapperBuilder;
import com.github.dozermapper.core.Mapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class BeanMapper {

    private BeanMapper() {}

    private static final Mapper DOZER = DozerBeanMapperBuilder.buildDefault();

    public static <T> T map(Object source, Class<T> destinationClass) {
        return DOZER.map(source, destinationClass);
    }

    public static <S, T> List<T> mapList(Collection<S> source, Class<T> destinationClass) {
        return source.stream().map(obj -> DOZER.map(obj, destinationClass)).collect(Collectors.toList());
    }

    public static void copy(Object source, Object destinationObject) {
        DOZER.map(source, destinationObject);
    }

    public static Map<String, Object> objToMap(Object obj, boolean removeBlankValue) {
        Map<String, Object> map = new HashMap<>();
        copy(obj, map);
        if (removeBlankValue) {
            return removeBlankValue(map);
        }
        return map;
    }

    public static Map<String, Object> objToMap(Object obj) {
        return objToMap(obj, true);
    }

    /**
     * Returns a new map and leaves the input unchanged. A CharSequence value is kept only if it
     * has a non-whitespace character, so "  " is dropped and " a" is kept. Any other value is kept
     * only if it is not null.
     */
    private static <K, V> Map<K, V> removeBlankValue(Map<K, V> criteria) {
        Map<K, V> result = new HashMap<>();
        for (Map.Entry<K, V> entry : criteria.entrySet()) {
            V v = entry.getValue();
            K k = entry.getKey();
            if (v instanceof CharSequence) {
                if (StringUtils.isNotBlank((CharSequence) v)) {
                    result.put(k, v);
                }
            } else if (v != null) {
                result.put(k, v);
            }
        }
        return result;
    }
}

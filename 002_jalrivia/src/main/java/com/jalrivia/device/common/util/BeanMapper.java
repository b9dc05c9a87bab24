/*
 * Static helpers over one shared Dozer mapper. map builds a new destination object, and mapList
 * does the same for each element of a collection. copy writes into an object that already exists.
 * objToMap copies an object into a fresh HashMap and can drop null and blank-string values.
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

/**
 * 简单封装Dozer, 实现深度转换Bean<->Bean的Mapper.实现:
 * 1. 批量转换Collection中的所有对象.
 * 2. 区分创建新的B对象与将对象A值复制到已存在的B对象两种函数.
 *
 */
public final class BeanMapper {

    /**
     * Built once with Dozer's default configuration and reused by every helper.
     */
    private static final Mapper DOZER = DozerBeanMapperBuilder.buildDefault();

    private BeanMapper() {
    }

    /**
     * 基于Dozer转换Bean的对象.
     */
    public static <T> T map(Object source, Class<T> destinationClass) {
        return DOZER.map(source, destinationClass);
    }

    /**
     * 基于Dozer转换Collection中对象的类型.
     */
    public static <S, T> List<T> mapList(Collection<S> source, Class<T> destinationClass) {
        // The result list follows the source collection's iteration order; a null source
        // collection throws NullPointerException from stream().
        return source.stream().map(obj -> DOZER.map(obj, destinationClass)).collect(Collectors.toList());
    }

    /**
     * 基于Dozer将对象A的值拷贝到对象B中.
     */
    public static void copy(Object source, Object destinationObject) {
        DOZER.map(source, destinationObject);
    }

    /**
     * 基于Dozer将对象转换为Map.
     */
    public static Map<String, Object> objToMap(Object obj, boolean removeBlankValue) {
        Map<String, Object> map = new HashMap<>();
        copy(obj, map);
        if (removeBlankValue) {
            return removeBlankValue(map);
        }
        return map;
    }

    /**
     * 基于Dozer将对象转换为Map，过滤Blank Value.
     */
    public static Map<String, Object> objToMap(Object obj) {
        return objToMap(obj, true);
    }

    /**
     * 去除Criteria中Value为null或空白字符串的键值对
     */
    private static <K, V> Map<K, V> removeBlankValue(Map<K, V> criteria) {
        // Filtering fills a new map instead of removing entries from the input while iterating it.
        Map<K, V> result = new HashMap<>();
        for (Map.Entry<K, V> entry : criteria.entrySet()) {
            V v = entry.getValue();
            K k = entry.getKey();
            // CharSequence values are kept only when not blank, so "  " is dropped and "a" is
            // kept. Any other value is kept whenever it is non-null, so 0 or false survive.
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

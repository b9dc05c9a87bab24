package com.jalrivia.device.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 链式构建 Map
 */
public final class MapBuilder<K, V> {

    private final Map<K, V> map;

    private MapBuilder(Map<K, V> map) {
        this.map = map;
    }

    public static <K, V> MapBuilder<K, V> newHashMap() {
        return new MapBuilder<>(new HashMap<>());
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> toMap() {
        return map;
    }
}

/*
 * Holds the collection schemes in a list that starts empty. The getter and setter use the raw List
 * type, so element types are unchecked.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件（部属所有的采集方案）
 */
public class Configuration {
    private List<CollectionScheme> schemes = new ArrayList<>();

    public List getSchemes() {
        return schemes;
    }

    public void setSchemes(List schemes) {
        this.schemes = schemes;
    }
}

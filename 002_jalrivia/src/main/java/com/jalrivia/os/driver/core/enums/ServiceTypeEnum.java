/*
 * Marks whether a service call runs synchronously or asynchronously; each constant carries only
 * its Chinese label, read through the Lombok getter.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:服务调用类型</p>
 */
@Getter
public enum ServiceTypeEnum implements DescribableEnum {
    /**
     * 同步
     */
    SYNC("同步"),

    /**
     * 异步
     */
    ASYNC("异步");

    private final String desc;

    ServiceTypeEnum(String desc) {
        this.desc = desc;
    }
}

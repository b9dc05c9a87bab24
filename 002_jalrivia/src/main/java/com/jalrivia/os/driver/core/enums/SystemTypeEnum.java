/*
 * Names the two operating systems handled, Linux and Windows; Lombok's @AllArgsConstructor
 * supplies the constructor that sets each label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * <p>Description:操作系统类型枚举</p>
 */
@Getter
@AllArgsConstructor
public enum SystemTypeEnum implements DescribableEnum {

    /**
     * Linux 操作系统
     */
    LINUX("Linux"),

    /**
     * Windows 操作系统
     */
    WINDOWS("Windows"),
    ;

    private final String desc;

}

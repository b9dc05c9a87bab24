/*
 * Marks where a record came from: built in by the system, copied from a built-in one, defined by a
 * user, or obtained from a driver.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum SignEnum implements DescribableEnum {
    // 系统内置
    BUILT_IN_SYSTEM("系统内置"),
    // 系统内置拷贝
    BUILT_IN_SYSTEM_COPIED("系统内置拷贝"),
    // 用户定义
    USER_DEFINED("用户定义"),

    GET_FROM_DRIVER("从驱动获取");

    private final String desc;

    SignEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

/*
 * Names the keys of a driver configuration; each name equals the constant's own spelling, so
 * DRIVER_NAME.getName() returns "DRIVER_NAME".
 */
package com.jalrivia.os.core.enums;

/**
 * <p>
 *   驱动配置文件枚举
 * </p>
 *
 */
public enum DriverConfigNameEnum {
    /**
     * 驱动名称
     */
    DRIVER_NAME("DRIVER_NAME"),
    /**
     * 配置文件模板
     */
    CONFIG_FILE_TEMPLATE("CONFIG_FILE_TEMPLATE"),
    /**
     * 配置文件说明
     */
    CONFIG_FILE_DESCRIPTION("CONFIG_FILE_DESCRIPTION"),
    /**
     * 驱动用法说明
     */
    DRIVER_USAGE_DESCRIPTION("DRIVER_USAGE_DESCRIPTION"),
    /**
     * 协议测试报告
     */
    PROTOCOL_TEST_REPORT("PROTOCOL_TEST_REPORT"),
    /**
     * 工作平台
     */
    WORK_PLATFORM("WORK_PLATFORM"),
    /**
     * 编程语言
     */
    DEV_LANGUAGE("DEV_LANGUAGE");

    /**
     * Not final, but only the constructor sets it and only getName reads it.
     */
    private String name;

    DriverConfigNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

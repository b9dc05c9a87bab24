/*
 * Keys for the parts of a driver's configuration and documentation, such as its config file
 * template, usage description, test report, platform and language.
 */
package com.jalrivia.os.gateway.enums;

public enum DriverConfigNameEnum {

    /**
     * 驱动名
     */
    DRIVER_NAME("DRIVER_NAME"),
    /**
     * config文件模板
     */
    CONFIG_FILE_TEMPLATE("CONFIG_FILE_TEMPLATE"),
    /**
     * config配置描述
     */
    CONFIG_FILE_DESCRIPTION("CONFIG_FILE_DESCRIPTION"),
    /**
     * 驱动简介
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
     * 开发语言
     */
    DEV_LANGUAGE("DEV_LANGUAGE");

    /**
     * Key string held by each constant. It always equals the constant's own identifier.
     */
    private String name;

    DriverConfigNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

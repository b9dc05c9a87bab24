/*
 * Numbers the single files a driver can hold, from the zip archive (1) to the protocol test report
 * (6).
 */
package com.jalrivia.os.core.enums;

/**
 * <p>
 *   驱动单文件类型枚举
 * </p>
 *
 */
public enum DriverSingleFileTypeEnum {
    /**
     * 驱动压缩包
     */
    DRIVER_ZIP_FILE(1),
    /**
     * 驱动文件
     */
    DRIVER_FILE(2),
    /**
     * 配置文件模板
     */
    CONFIG_FILE_TEMPLATE(3),
    /**
     * 配置文件说明
     */
    CONFIG_FILE_DESCRIPTION(4),
    /**
     * 驱动用法说明
     */
    DRIVER_USAGE_DESCRIPTION(5),
    /**
     * 协议测试报告
     */
    PROTOCOL_TEST_REPORT(6);

    /**
     * getTypeId returns this boxed id; the enum has no lookup from id back to constant.
     */
    private Integer typeId;

    DriverSingleFileTypeEnum(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getTypeId() {
        return typeId;
    }
}

/*
 * States of a gateway import task: initial, the firmware, configuration and driver update stages,
 * done and failed, each labeled in Chinese.
 */
package com.jalrivia.os.gateway.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ImportGatewayTaskStatusEnum implements DescribableEnum {
    /**
     * 初始
     */
    INIT("初始"),
    /**
     * 完成
     */
    DONE("完成"),
    /**
     * 更新固件
     */
    UPDATE_GATESOFT("更新固件"),
    /**
     * 更新配置
     */
    UPDATE_CONFIG("更新配置"),
    /**
     * 更新驱动
     */
    UPDATE_DRIVER("更新驱动"),
    /**
     * 更新失败
     */
    FAIL("更新失败");

    /**
     * Final, so a label cannot change after construction.
     */
    private final String desc;

    ImportGatewayTaskStatusEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

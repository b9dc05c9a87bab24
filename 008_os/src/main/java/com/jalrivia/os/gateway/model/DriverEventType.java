/*
 * Three driver event kinds (connected, disconnected and error), each carrying a fixed Chinese
 * description that getDesc returns for DescribableEnum.
 */
package com.jalrivia.os.gateway.model;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 设备驱动事件类型
 *
 */
public enum DriverEventType implements DescribableEnum {

    /**
     * 已连接
     */
    CONNECTED("已连接"),
    /**
     * 连接断开
     */
    DISCONNECTED("连接断开"),
    /**
     * 异常
     */
    ERROR("异常");

    private final String desc;

    DriverEventType(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

/*
 * Event kinds for the gateway lifecycle (start, stop, reload, update, MQTT reinit) and for driver
 * instances: lifecycle, attribute reads and writes, service calls, connectivity and
 * collection-queue changes. Each constant has a Chinese display label, returned through
 * DescribableEnum's getDesc.
 */
package com.jalrivia.os.gateway.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * Declaration order sets each constant's ordinal, so inserting a constant in the middle shifts the
 * ordinal of every constant after it.
 */
public enum EventTypeEnum implements DescribableEnum {

    /**
     * 启动网关
     */
    GATEWAY_START("启动网关"),
    /**
     * 停止网关
     */
    GATEWAY_STOP("停止网关"),
    /**
     * 重载网关
     */
    GATEWAY_RELOAD("重载网关"),
    /**
     * 启动驱动实例
     */
    DRIVER_INSTANCE_START("启动驱动实例"),
    /**
     * 停止驱动实例
     */
    DRIVER_INSTANCE_STOP("停止驱动实例"),
    /**
     * 重启驱动实例
     */
    DRIVER_INSTANCE_RESTART("重启驱动实例"),
    /**
     * 新增驱动实例
     */
    DRIVER_INSTANCE_ADDED("新增驱动实例"),
    /**
     * 删除驱动实例
     */
    DRIVER_INSTANCE_DELETED("删除驱动实例"),
    /**
     * 更新驱动实例信息
     */
    DRIVER_INSTANCE_INFO_UPDATED("更新驱动实例信息"),
    /**
     * 更新功能（属性）信息
     */
    DRIVER_INSTANCE_ATTRIBUTE_UPDATED("更新功能（属性）信息"),
    /**
     * 更新网关
     */
    UPDATE_GATEWAY("更新网关"),
    /**
     * 读属性
     */
    DRIVER_INSTANCE_READ_ATTR("读属性"),
    /**
     * 写属性
     */
    DRIVER_INSTANCE_WRITE_ATTR("写属性"),
    /**
     * 调用服务
     */
    DRIVER_INSTANCE_CALL_SERVICE("调用服务"),
    /**
     * 驱动实例在线
     */
    DRIVER_INSTANCE_ONLINE("驱动实例在线"),
    /**
     * 驱动实例离线
     */
    DRIVER_INSTANCE_OFFLINE("驱动实例离线"),
    /**
     * 初始化驱动实例
     */
    DRIVER_INSTANCE_NEED_INIT("初始化驱动实例"),
    /**
     * 驱动实例离线并要求重新初始化驱动实例
     */
    DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD("驱动实例离线并要求重新初始化驱动实例"),
    /**
     * 重新初始化mqtt
     */
    GATEWAY_REINIT_MQTT("重新初始化mqtt"),
    /**
     * 更新驱动实例的运行时间
     */
    UPDATE_DRIVER_INSTANCE_RUN_TIME("更新驱动实例的运行时间"),
    /**
     * 驱动采集队列状态从已满变成空
     */
    DRIVER_INSTANCE_QUEUE_IS_EMPTY("驱动采集队列状态从已满变成空"),
    /**
     * 反初始化驱动实例
     */
    DRIVER_INSTANCE_UNINIT("反初始化驱动实例");

    /**
     * Set once in the constructor and never reassigned.
     */
    private String desc;

    EventTypeEnum(final String desc) {
        this.desc = desc;
    }

    /**
     * Returns the Chinese label, for example 更新网关 for UPDATE_GATEWAY.
     */
    @Override
    public String getDesc() {
        return desc;
    }
}

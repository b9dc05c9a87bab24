/*
 * Tags message-queue messages with the kind of exchange they carry between the dmc, shadow and
 * proxy services, such as device control and its reply, state reports and data pushes.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum MqActionEnum implements DescribableEnum {
    // 设备与平台交互
    DEV("设备与平台交互"),
    // proxy上报设备状态
    DEV_STATE_FROM_PROXY("proxy上报设备状态"),
    // 同步设备信息
    SYNC_DEV_DATA("同步设备信息"),
    // 数据库
    DATABASE("数据库"),
    // 服务配置
    SERVICE_CONFIG("服务配置"),
    // 设备远程配置下发
    DEVICE_REMOTE_CONFIG_PUSH("设备远程配置下发"),
    // shadow向dmc推送设备相关数据
    DEVICE_DATA("shadow向dmc推送设备相关数据"),
    // 消息追踪
    MESSAGE_TRACE("消息追踪"),
    // 网关动态注册子设备
    REGISTER("网关动态注册子设备"),

    /**
     * Control requests go out as DEV_CONTROL and their answers come back as DEV_CONTROL_RES.
     */
    DEV_CONTROL("dmc下发设备控制"),
    DEV_CONTROL_RES("shadow回复设备控制给dmc"),

    DEV_DATA_UP_RES("dmc回复属性/事件上报的响应"),
    ;

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    MqActionEnum(final String desc) {
        this.desc = desc;
    }
}

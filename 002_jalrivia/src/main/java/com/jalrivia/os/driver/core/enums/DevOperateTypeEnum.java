/*
 * Labels each kind of message exchanged with a device: upward reports, downward commands and
 * configuration, a _RES reply for several of them, and message tracing. Constants declare only a
 * label, and Lombok's @AllArgsConstructor supplies the single-argument constructor that stores it.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * WARNING!!! Do not change val !!
 * 设备操作类型
 */
@AllArgsConstructor
public enum DevOperateTypeEnum implements DescribableEnum {
    /**
     * 属性上报
     */
    ATTR_UP("属性上报"),
    /**
     * 事件上报
     */
    EVENT_UP("事件上报"),
    /**
     * 设备状态上报
     */
    DEV_STAT("设备状态上报"),
    /**
     * 属性上报反馈
     */
    ATTR_UP_RES("属性上报反馈"),
    /**
     * 事件上报反馈
     */
    EVENT_UP_RES("事件上报反馈"),
    /**
     * 设备状态上报反馈
     */
    DEV_STAT_RES("设备状态上报反馈"),
    /**
     * 服务下发
     */
    SERVICE_DOWN("服务下发"),
    /**
     * 写属性
     */
    ATTR_WRITE("写属性"),
    /**
     * 读属性
     */
    ATTR_READ("读属性"),
    /**
     * 网关动态注册子设备
     */
    REGISTER("网关动态注册子设备"),

    /**
     * 服务下发反馈
     */
    SERVICE_DOWN_RES("服务下发反馈"),
    /**
     * 写属性反馈
     */
    ATTR_WRITE_RES("写属性反馈"),
    /**
     * 读属性反馈
     */
    ATTR_READ_RES("读属性反馈"),

    /**
     * 网关动态注册子设备反馈
     */
    REGISTER_RES("网关动态注册子设备反馈"),

    /**
     * 设备配置下发
     */
    CONFIG_DOWN("设备配置下发"),

    /**
     * 设备控制回应
     */
    DEV_CONTROL_RES("设备控制回应"),

    /**
     * 设备远程配置下发
     */
    DEV_REMOTE_CONFIG_DOWN("设备远程配置下发"),

    /**
     * 其它
     */
    DEV_STATUS_UP("设备状态上报"),

    DEVICE_ATTRIBUTE("设备属性上报"),

    DEVICE_EVENT("设备事件上报"),

    /**
     * 消息追踪用
     */
    MESSAGE_TRACE("消息追踪");

    /**
     * Counts only attribute writes and service calls as control operations; reads, reports,
     * configuration downloads, replies and a null argument all return false.
     */
    public static boolean isControl(DevOperateTypeEnum type) {
        return type == DevOperateTypeEnum.ATTR_WRITE || type == DevOperateTypeEnum.SERVICE_DOWN;
    }

    /**
     * Labels are not unique in this enum: DEV_STAT and DEV_STATUS_UP share one, so a desc cannot
     * be mapped back to a single constant.
     */
    @Getter
    private final String desc;
}

/*
 * Enumerates the device message operations. These cover uplink reports and their replies, downlink
 * commands and their replies, registration, configuration and message tracing. DEV_STAT and
 * DEV_STATUS_UP have the same description, so a lookup by description could not tell them apart.
 * isControl marks which operations count as control.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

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
     * Reply types for the three reports above, paired by the _RES suffix.
     */
    ATTR_UP_RES("属性上报反馈"),
    
    EVENT_UP_RES("事件上报反馈"),
    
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
     * 设备状态上报
     */
    DEV_STATUS_UP("设备状态上报"),

    /**
     * 设备属性上报
     */
    DEVICE_ATTRIBUTE("设备属性上报"),

    /**
     * 设备事件上报
     */
    DEVICE_EVENT("设备事件上报"),

    /**
     * 消息追踪
     */
    MESSAGE_TRACE("消息追踪");

    /**
     * Only writing an attribute and issuing a service count as control. Their _RES replies do not
     * count, and a null argument returns false rather than throwing.
     */
    public static boolean isControl(DevOperateTypeEnum type) {
        return type == ATTR_WRITE || type == SERVICE_DOWN;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return this.desc;
    }

    DevOperateTypeEnum (String desc) {
        this.desc = desc;
    }
}

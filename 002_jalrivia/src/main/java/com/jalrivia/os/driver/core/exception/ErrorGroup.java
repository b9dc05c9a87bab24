/*
 * Enumerates the groups that errors are sorted into, each with a description and a visuable flag;
 * Lombok generates the constructor and the getters.
 */
package com.jalrivia.os.driver.core.exception;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 错误的分组
 */
@Getter
@AllArgsConstructor
public enum ErrorGroup implements DescribableEnum {


    GENERAL("通用信息", true),
    TEMPLATE("设备模型", true),
    PRODUCT("设备类", true),
    DRIVER("驱动", true),
    GATEWAY("网关", true),
    DEVICE("设备", true),
    NODE("节点模型", false),
    RULE("规则引擎", true),
    VIDEO("视频组态", true),
    TWIN("孪生模型", false),
    PERMISSION("权限", true),
    MESSAGE_CENTER("消息中心", true),
    INTELLIGENT_GATEWAY("智能网关", true),
    SERVICE_CONFIG("服务配置", false),
    INNER("内部使用", false),

    ;
    private final String desc;
    /**
     * Set to false only for NODE, TWIN, SERVICE_CONFIG and INNER; every other group has true.
     */
    private final boolean visuable;

}

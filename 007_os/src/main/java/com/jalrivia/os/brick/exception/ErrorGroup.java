/*
 * Groups error codes by the platform area they belong to, such as devices, drivers, gateways, the
 * rule engine or video. Each group carries a Chinese label, which getDesc returns through
 * DescribableEnum for display.
 */
package com.jalrivia.os.brick.exception;

import com.jalrivia.common.enums.DescribableEnum;

public enum ErrorGroup implements DescribableEnum {
    /**
     * 通用信息
     */
    GENERAL("通用信息"),

    /**
     * 设备模型
     */
    TEMPLATE("设备模型"),


    /**
     * 设备类
     */
    PRODUCT("设备类"),

    /**
     * 驱动
     */
    DRIVER("驱动"),

    /**
     * 网关
     */
    GATEWAY("网关"),

    /**
     * 设备
     */
    DEVICE("设备"),

    /**
     * 节点模型
     */
    NODE("节点模型"),

    /**
     * 规则引擎
     */
    RULE("规则引擎"),

    /**
     * 视频组态
     */
    VIDEO("视频组态"),

    /**
     * 智能网关
     */
    INTELLIGENT_GATEWAY("智能网关"),

    ;
    ;

    /**
     * 错误信息文字描述
     */
    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    ErrorGroup(String desc) {
        this.desc = desc;
    }
}

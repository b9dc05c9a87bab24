/*
 * Lists the gateway lifecycle commands start, stop and restart, each described in Chinese.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum HandleGatewayEnum implements DescribableEnum {

    /**
     * 启动
     */
    START("启动"),

    /**
     * 停止
     */
    STOP("停止"),

    /**
     * 重启
     */
    RESTART("重启");

    private final String desc;

    HandleGatewayEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

/*
 * Gateway control commands (start, stop, pause, restart), each labeled in Chinese.
 */
package com.jalrivia.os.gateway.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum GatewayControlType implements DescribableEnum {
    /**
     * 启动
     */
    START("启动"),
    /**
     * 停止
     */
    STOP("停止"),
    /**
     * 暂停
     */
    PAUSE("暂停"),
    /**
     * 重启
     */
    RESTART("重启"),
    /**
     * This lone semicolon ends the constant list after a trailing comma, so new constants can be
     * appended without editing this line.
     */
    ;

    private final String desc;

    GatewayControlType(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

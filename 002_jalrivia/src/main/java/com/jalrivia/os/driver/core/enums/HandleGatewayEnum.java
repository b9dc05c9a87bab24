/*
 * Lists the commands that can be applied to a gateway's run state, start, stop and restart, each
 * with a display label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 处理网关
 */
@AllArgsConstructor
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

    @Getter
    private final String desc;
}

/*
 * Broker reply to a plugin load; success() is true only when code is 0.
 */
package com.jalrivia.os.core.dto;

import lombok.Data;

/**
 * 消息服务器插件加载应答
 */
@Data
public class EmqxPluginLoadRes {

    private int code;

    private String message;

    public boolean success() {
        return code == 0;
    }
}

package com.jalrivia.os.gateway.bridge.core.vertx;

import com.jalrivia.os.gateway.bridge.system.SystemConfig;

import io.vertx.core.Vertx;

/**
 * 系统级别的上下文（包含组件定时器，全局线程池等）
 */
public class SystemContext {

    /**
     * vertx 上下文
     */
    private Vertx vertx;

    /**
     * 保存系统配置
     */
    private SystemConfig systemConfigs;

}

/*
 * Declares the Vert.x service contract for starting and stopping a collection scheme by its ID.
 * @ProxyGen lets code generation build an event-bus proxy for it, so each method replies through a
 * handler with a JsonObject result.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.service;

import io.vertx.codegen.annotations.ProxyGen;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;

/**
 * 采集方案启停异步服务接口
 */
@ProxyGen
public interface CollectionSchemeAsyncService {

    /**
     * The event-bus address is the interface's fully qualified class name, so proxies and
     * registrations agree without extra configuration.
     */
    String ADDRESS = CollectionSchemeAsyncService.class.getName();

    /**
     * 启动采集方案
     * @param collectionSchemeId 采集方案ID
     */
    void start(String collectionSchemeId, Handler<AsyncResult<JsonObject>> resultHandler);

    /**
     * 关闭采集方案
     * @param collectionSchemeId 采集方案ID
     */
    void stop(String collectionSchemeId, Handler<AsyncResult<JsonObject>> resultHandler);
}

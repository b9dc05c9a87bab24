/*
 * Spring-managed implementation of the collection scheme start and stop contract, taking a scheme
 * ID and a result handler for each call.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.service.impl;

import com.jalrivia.os.gateway.bridge.core.vertx.service.CollectionSchemeAsyncService;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;

import org.springframework.stereotype.Service;

@Service
public class CollectionSchemeAsyncServiceImpl implements CollectionSchemeAsyncService {

    @Override
    public void start(String collectionSchemeId, Handler<AsyncResult<JsonObject>> resultHandler) {
    }

    @Override
    public void stop(String collectionSchemeId, Handler<AsyncResult<JsonObject>> resultHandler) {
    }
}

/*
 * Runs two HTTP servers. Each request to port 8080 adds one to a counter, and each request to port
 * 8081 returns the counter as text.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.http.HttpServerRequest;

public class HttpVerticle extends AbstractVerticle {
    /**
     * Both request handlers are registered from start, so Vert.x runs them on this verticle's own
     * context and they never touch the counter at the same time.
     */
    int i = 0;

    @Override
    public void start() throws Exception {

        System.out.println("Port: " + config().getString("port"));

        vertx.createHttpServer().requestHandler(req -> {
            i++;
            req.response().end();
        }).listen(8080);

        vertx.createHttpServer().requestHandler(req -> {
            System.out.println(i);
            req.response().end("" + i);
        }).listen(8081);
    }
}

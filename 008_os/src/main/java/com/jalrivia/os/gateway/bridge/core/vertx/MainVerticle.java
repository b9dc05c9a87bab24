/*
 * Declares a verticle whose class initialisation creates a static Vert.x instance. Each instance
 * gets a logger and a concurrent string-to-string map. main has an empty body.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Vertx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainVerticle extends AbstractVerticle {

    private static Logger logger = LoggerFactory.getLogger(MainVerticle.class);
    /**
     * Created once when the class is initialised, so loading MainVerticle starts a Vert.x instance
     * even if main never runs.
     */
    private static Vertx vertx = Vertx.vertx();
    private Map<String, String> verticlePackageNameMap = new ConcurrentHashMap<>();


    public static void main(String[] mqParam) {
    }
}

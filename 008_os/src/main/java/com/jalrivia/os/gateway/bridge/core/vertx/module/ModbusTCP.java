/*
 * A Vert.x verticle that inherits AbstractVerticle's default start and stop unchanged.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module;

import io.vertx.core.AbstractVerticle;

public class ModbusTCP extends AbstractVerticle {

}

/*
 * Creates a Spring context from applicationContext.xml when the verticle is constructed. On start
 * it registers an event bus consumer on the address bridge.business.dao, which answers messages
 * whose action is "add" with a status object. Stop closes the context again.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.Handler;
import io.vertx.core.eventbus.EventBus;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BridgeBusinessVerticle extends AbstractVerticle {
    public static final Logger LOGGER = LoggerFactory.getLogger(BridgeBusinessVerticle.class);

    private ApplicationContext ctx = null;

    public BridgeBusinessVerticle() {
        // The context is built in the constructor, before Vert.x calls start, so the context
        // already exists once the consumer is registered. stop later casts it back to
        // ClassPathXmlApplicationContext to close it.
        ctx = new ClassPathXmlApplicationContext("applicationContext.xml");
        LOGGER.info(" BridgeBusinessVerticle ");
    }

    @Override
    public void start(){
        LOGGER.info("BridgeBusinessVerticle start. ");
        EventBus eventBus =  vertx.eventBus();
        ctx.getBean("");

        Handler<Message> messageHandler = new Handler<Message>() {
            @Override
            public void handle(Message event) {
                LOGGER.info("Received event");
                JsonObject body = (JsonObject) event.body();
                // Only an "add" action gets a reply. Any other action leaves the sender without an
                // answer, so a sender waiting for a reply gets the event bus timeout instead.
                if (body.getString("action").equals("add")){
                    JsonObject response = new JsonObject();
                    try {
                        response.put("status", "ok");
                    } catch (Exception e){
                        response.put("status", "error");
                        response.put("message", e.getMessage());
                    }
                    event.reply(response);
                }
            }
        };
        // The method reference adapts the raw Handler<Message> to the typed handler that consumer
        // expects.
        eventBus.consumer("bridge.business.dao", messageHandler::handle);
    }

    @Override
    public void stop() {
        ((ClassPathXmlApplicationContext) ctx).close();
    }
}

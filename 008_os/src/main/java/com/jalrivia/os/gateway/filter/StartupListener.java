/*
 * Calls init on the GatewayApplication bean once Spring Boot publishes ApplicationStartedEvent, so
 * that setup runs after the context is refreshed and its beans are injected.
 */
package com.jalrivia.os.gateway.filter;

import com.jalrivia.os.gateway.GatewayApplication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class StartupListener implements ApplicationListener<ApplicationStartedEvent> {

    @Autowired
    private GatewayApplication gatewayApplication;

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        gatewayApplication.init();
    }
}

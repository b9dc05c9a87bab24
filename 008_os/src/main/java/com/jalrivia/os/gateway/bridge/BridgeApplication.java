/*
 * Spring Boot runner that, after the application context starts, has SchemeHandler prepare its
 * schemes, but only when the gateway's enableBridge setting is 1.
 */
package com.jalrivia.os.gateway.bridge;

import com.jalrivia.os.gateway.bridge.core.vertx.SchemeHandler;
import com.jalrivia.os.gateway.properties.GatewayProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class BridgeApplication implements ApplicationRunner {
    /**
     * 全局配置参数
     */
    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired
    private SchemeHandler schemeHandler;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // This uses the same value-1 rule as NeedBridgeAop, so scheme preparation and the guarded
        // endpoints switch together.
        if (gatewayProperties.getEnableBridge() == 1) {
            schemeHandler.prepareSchemes();
        }
    }
}

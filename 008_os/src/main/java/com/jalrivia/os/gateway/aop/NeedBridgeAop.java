package com.jalrivia.os.gateway.aop;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.properties.GatewayProperties;

import lombok.AllArgsConstructor;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

/**
 * Guards every method annotated with NeedBridge, rejecting the call before its body runs.
 */
@Aspect
@Component
@AllArgsConstructor
public class NeedBridgeAop {

    private final GatewayProperties gatewayProperties;

    @Before("@annotation(com.jalrivia.os.gateway.annotation.NeedBridge)")
    public void before() {
        // Only an explicit FALSE blocks the call; a null enableMqttBridge lets it through. This is
        // a different flag from enableBridge.
        if (Boolean.FALSE.equals(gatewayProperties.getEnableMqttBridge())) {
            throw new IoTPException(ErrorCode.SYSTEM_ENVIRONMENT_ERROR);
        }
    }
}

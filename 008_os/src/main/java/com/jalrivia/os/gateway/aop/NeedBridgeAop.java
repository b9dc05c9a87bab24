/*
 * Spring AOP aspect that runs before calls to methods marked with NeedBridge and throws
 * IoTPException with SYSTEM_ENVIRONMENT_ERROR when the bridge is off, so the method body is never
 * entered.
 */
package com.jalrivia.os.gateway.aop;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.properties.GatewayProperties;

import lombok.AllArgsConstructor;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Aspect
@Component
@AllArgsConstructor
public class NeedBridgeAop {

    private final GatewayProperties gatewayProperties;

    @Before("@annotation(com.jalrivia.os.gateway.annotation.NeedBridge)")
    public void before() {
        // Only enableBridge 1, the switch BridgeApplication reads, lets the call through.
        if (!Integer.valueOf(1).equals(gatewayProperties.getEnableBridge())) {
            // Calling equals on the constant means a null setting lands here as an error instead
            // of a NullPointerException.
            throw new IoTPException(ErrorCode.SYSTEM_ENVIRONMENT_ERROR);
        }
    }
}

/*
 * Runtime method marker: NeedBridgeAop blocks calls to annotated methods unless the gateway bridge
 * switch is on.
 */
package com.jalrivia.os.gateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 必须bridge功能开启才可以执行的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedBridge {
    String value() default "";
}

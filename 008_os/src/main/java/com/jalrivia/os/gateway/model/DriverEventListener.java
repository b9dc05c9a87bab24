/*
 * Single-method callback that receives each GatewayDriverEvent, so a lambda can implement it.
 */
package com.jalrivia.os.gateway.model;

@FunctionalInterface
public interface DriverEventListener {

    /**
     * 设备驱动事件监听回调
     *
     * @param gatewayDriverEvent 设备驱动监听事件对象
     */
    void onDriverEvent(GatewayDriverEvent gatewayDriverEvent);
}

/*
 * Lists the access protocols MQTT, TCP, HTTP and CoAP; desc holds the lowercase protocol name
 * rather than a Chinese label.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum ProtocolEnum implements DescribableEnum {
    /**
     * Mqtt
     */
    MQTT("mqtt"),

    /**
     * Tcp
     */
    TCP("tcp"),

    /**
     * Http
     */
    HTTP("http"),

    /**
     * Coap
     */
    COAP("coap");

    @Getter
    private final String desc;
}

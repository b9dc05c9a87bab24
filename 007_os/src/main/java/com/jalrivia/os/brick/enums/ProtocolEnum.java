/*
 * Lists transport protocols, each described by its lowercase name such as "mqtt".
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ProtocolEnum implements DescribableEnum {
    MQTT("mqtt"),
    TCP("tcp"),
    HTTP("http"),
    COAP("coap");

    private final String desc;

    ProtocolEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

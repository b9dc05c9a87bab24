/*
 * Holds one received message's id, topic, QoS and payload, with Lombok @Data generating getters,
 * equals, hashCode and toString for the final fields.
 */
package com.jalrivia.boot.mqtt;

import lombok.Data;

@Data
public class ReceivedMessage {

    public ReceivedMessage(final int messageId, final String topic, final QoS qos, final byte[] payload) {
        this.messageId = messageId;
        this.topic = topic;
        this.qos = qos;
        // The payload array is stored as passed, not copied.
        this.payload = payload;
    }

    private final int messageId;
    private final String topic;
    private final QoS qos;
    private final byte[] payload;

}

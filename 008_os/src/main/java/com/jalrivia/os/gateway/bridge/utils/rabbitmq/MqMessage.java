package com.jalrivia.os.gateway.bridge.utils.rabbitmq;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The JSON body MessagePublisher sends and MessageSubscriber reads back.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MqMessage {
    private String exchangeName;
    private String message;

    public static MqMessage newMessage(String exchangeName, String message) {
        return new MqMessage(exchangeName, message);
    }
}

/*
 * Subscribes a string listener to an MQTT topic at QoS EXACTLY_ONCE. Each payload is decoded as
 * UTF-8 before it is handed to the listener.
 */
package com.jalrivia.os.gateway.emq;

import com.jalrivia.boot.mqtt.MqttTemplate;
import com.jalrivia.boot.mqtt.QoS;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmqConsumer {

    private static final Logger log = LoggerFactory.getLogger(EmqConsumer.class);

    @Autowired
    private MqttTemplate mqttTemplate;

    /**
     * 接收emq消息
     */
    public void subscribe(String topic, Consumer<String> listener) {
        // Any exception from the listener is caught and logged per message, so a bad message does
        // not propagate into the MQTT client.
        mqttTemplate.subscribe(message -> {
            try {
                String msg = new String(message.getPayload(), StandardCharsets.UTF_8);
                listener.accept(msg);
            }catch (Exception e){
                log.error("接收mq:" + message + "失败", e);
            }
        }, topic, QoS.EXACTLY_ONCE);
    }
}

/*
 * Publishes string messages to MQTT as UTF-8 bytes without waiting for completion.
 */
package com.jalrivia.os.gateway.emq;

import com.jalrivia.boot.mqtt.MqttTemplate;
import com.jalrivia.boot.mqtt.QoS;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmqProduct {

    private static final Logger log = LoggerFactory.getLogger(EmqProduct.class);

    @Autowired
    private MqttTemplate mqttTemplate;

    public void sendEmq(String topic, String message) {
        // The default QoS is EXACTLY_ONCE, the same level the consumer subscribes with.
        sendEmq(topic, message, QoS.EXACTLY_ONCE);
    }

    /**
     * 发送emq消息
     */
    public void sendEmq(String topic, String message, QoS qoS) {
        // The publish is asynchronous and no callbacks are passed, so a failed publish is not
        // reported to the caller.
        mqttTemplate.publishAsync(topic, message.getBytes(StandardCharsets.UTF_8), qoS, false, null, null);
    }
}

/*
 * Spring Boot binds properties under bridge.rabbitmq to these fields through the Lombok setters;
 * for example, bridge.rabbitmq.virtual-host fills virtualHost.
 */
package com.jalrivia.os.gateway.bridge.utils.rabbitmq;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ connection settings of MessagePublisher and MessageSubscriber.
 */
@Data
@Component
@ConfigurationProperties(prefix = "bridge.rabbitmq")
public class MqConfig {
    private String host;
    private int port;
    private String username;
    private String password;
    private String virtualHost;
}

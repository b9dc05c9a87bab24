/*
 * Publishes text messages to RabbitMQ exchanges over one long-lived connection. init must run
 * once, after mqConfig is injected, to build that connection from its host, port, credentials and
 * virtual host. publish depends on the connection, and before init it meets a null connection,
 * which its catch clause does not cover.
 */
package com.jalrivia.os.gateway.bridge.utils.rabbitmq;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 *     消息推送工具
 * </p>
 */
public class MessagePublisher {
    public static final Logger LOGGER = LoggerFactory.getLogger(MessagePublisher.class);

    @Autowired
    private MqConfig mqConfig;

    private ConnectionFactory factory;
    private Connection connection;

    public void init() throws IOException, TimeoutException {
        factory = new ConnectionFactory();
        factory.setHost(mqConfig.getHost());
        factory.setPort(mqConfig.getPort());
        factory.setUsername(mqConfig.getUsername());
        factory.setPassword(mqConfig.getPassword());
        factory.setVirtualHost(mqConfig.getVirtualHost());

        // Automatic recovery reconnects a dropped connection, waiting 60000 ms, one minute,
        // between attempts.
        factory.setAutomaticRecoveryEnabled(true);
        factory.setNetworkRecoveryInterval(60000L);
        connection = factory.newConnection();
    }

    /**
     * 发布消息
     */
    public boolean publish(String exchangeName, String message) {
        try {

            // Each call opens its own channel and closes it after sending, so calls share only the
            // connection.
            Channel channel = connection.createChannel();
            MqMessage msgObj = MqMessage.newMessage(exchangeName, message);
            // The text is wrapped in an MqMessage with the exchange name and sent as JSON, the
            // form MessageSubscriber parses back.
            String msg = new ObjectMapper().writeValueAsString(msgObj);
            // Sent with an empty routing key, persistent delivery mode and text/plain content
            // type, with the JSON encoded as UTF-8.
            channel.basicPublish(msgObj.getExchangeName(), "", MessageProperties.PERSISTENT_TEXT_PLAIN, msg.getBytes(Charset.forName("UTF-8")));
            channel.close();
            LOGGER.info("Message Publisher 推送成功， message={}", message);
            return true;
        } catch (IOException | TimeoutException e) {
            // Failures are logged and reported as false rather than thrown.
            LOGGER.error("Message Publisher 推送异常， message={}, Cause={}", message, e.getCause());
        }
        return false;
    }
}

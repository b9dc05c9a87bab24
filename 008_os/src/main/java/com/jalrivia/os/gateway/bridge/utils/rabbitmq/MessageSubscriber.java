/*
 * Consumes JSON-wrapped messages from a RabbitMQ queue and hands their inner text to a
 * MessageHandler, acknowledging each delivery by hand according to the outcome. init must run
 * first to open the recovering connection from mqConfig. Each subscribe call then opens a channel
 * that stays open and keeps delivering to its consumer. Message bodies are expected in the
 * MqMessage form that MessagePublisher writes.
 */
package com.jalrivia.os.gateway.bridge.utils.rabbitmq;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 *    消息订阅工具
 * </p>
 */
public class MessageSubscriber {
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

        factory.setAutomaticRecoveryEnabled(true);
        // A lost connection is retried every 60000 ms, one minute apart.
        factory.setNetworkRecoveryInterval(60000L);
        connection = factory.newConnection();
    }

    /**
     * 订阅消息
     * @param queueName 队列名称
     * @param handler 消息处理器
     */
    public void subscribe(String queueName, final MessageHandler handler) throws IOException {
        // The channel is not closed here, since closing it would stop the consumer.
        Channel channel = connection.createChannel();
        com.rabbitmq.client.Consumer consumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                try {
                    String msg = new String(body, "UTF-8");
                    LOGGER.info("MessageSubscriber 接收消息： message={}", msg);
                    // Any failure from UTF-8 decoding, JSON parsing or an exception in the handler
                    // falls into the catch below.
                    MqMessage msgObj = new ObjectMapper().readValue(msg, MqMessage.class);
                    boolean handlerResult = handler.handlerMessage(msgObj.getMessage());
                    // On true, only this delivery tag is acknowledged. On false, it is negatively
                    // acknowledged with requeue set, so the broker delivers it again.
                    if (handlerResult) {
                        // 处理成功后手动确认
                        getChannel().basicAck(envelope.getDeliveryTag(), false);
                        LOGGER.info("MessageSubscriber 接收消息成功： message={}", msg);
                    } else {
                        LOGGER.info("MessageSubscriber 接收消息失败： message={}", msg);
                        getChannel().basicNack(envelope.getDeliveryTag(), false, true);
                    }
                } catch (Exception e) {
                    LOGGER.error("MessageSubscriber 处理发生异常", e);
                    try {
                        // On an exception the delivery is rejected without requeue, so a body that
                        // cannot be parsed is not redelivered over and over.
                        getChannel().basicReject(envelope.getDeliveryTag(), false);
                    } catch (IOException ioe) {
                        LOGGER.error("MessageSubscriber 拒绝消息失败", ioe);
                    }
                }
            }
        };
        // 开启手动ACK
        channel.basicConsume(queueName, false, consumer);
    }
}

/*
 * Holds the MQTT settings bound from "mqtt"-prefixed configuration keys, with getters and setters
 * generated by Lombok. The auto-configuration reads executorThreads to size the consumer pool and
 * may set clientId, then passes the whole object to MqttTemplate. Primitive and initialised fields
 * keep the defaults shown when a key is absent. The boxed Integer and Boolean fields without
 * initialisers, like the other uninitialised references, stay null until configured.
 */
package com.jalrivia.boot.mqtt;

import java.util.Properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Spring Boot's relaxed binding maps keys such as mqtt.server-uri or mqtt.executor-threads onto
 * these fields.
 */
@ConfigurationProperties(prefix = "mqtt")
@Data
public class MqttProperties {

    /**
     * 配置 MqttTemplate 中的线程池，用于接收消息处理的业务逻辑
     */
    private int executorThreads = 6;

    /**
     * Mqtt 服务地址
     */
    private String serverUri = "tcp://127.0.0.1:1883";

    /**
     * Mqtt client id，默认为【服务名称（ip地址：端口）】
     */
    private String clientId;

    /**
     * 定义客户端与服务器已连接，而不是先前会话的状态
     */
    private boolean cleanSession = true;


    /**
     *  设置与服务器交互的“保持活动”状态。
     *  它指定了消息之间的最长时间间隔。
     *  在此时间间隔内未收到消息时，客户端将发送PINGREQ以验证服务器和网络是否处于活动状态。
     */
    private short keepAlive = 30;


    /**
     * No defaults are given, so both remain null unless configured.
     */
    private String userName;
    private String password;

    // ************************* 遗嘱消息 **********************************

    /**
     * 遗嘱主题
     */
    private String willTopic;

    /**
     * This is the will payload sent with willTopic. Unlike willTopic, it starts non-null.
     */
    private String willMessage = "";

    /**
     * QoS——请求发布的服务质量。质量的服务值。mqtt协议的QoS（0、1或2）
     */
    private QoS willQos = QoS.AT_MOST_ONCE;

    /**
     * 遗嘱保留
     */
    private boolean willRetain = false;

    // ************************* 遗嘱消息 **********************************






    /**
     * 建立与 MQTT 服务器连接时使用的 MQTT 版本。不建议手动指定版本号。
     */
    private MqttVersion version = MqttVersion.DEFAULT;

    /**
     * 客户端在尝试连接时将等待服务器响应的时间（以秒为单位）。
     * 如果客户端未能在此时间内响应服务器，则会超时并抛出连接未建立异常。
     */
    private Integer connectionTimeout;



    /**
     * 设置自定义标头
     * 可用于设置用户代理标头、身份验证标头或需要添加到WebSocket请求的任何其他标头。
     */
    private Properties customWebSocketHeaders;


    /**
     * 设置 MqttAsyncClient 异步回调使用的 ScheduledExecutorService 超时时间。
     */
    private Integer executorServiceTimeout;

    /**
     * This field is boxed with no initialiser, so it stays null when the key is absent rather than
     * taking a default.
     */
    private Boolean httpsHostnameVerificationEnabled;

    /**
     * 设置将允许发送到服务器的最大没有ack的消息数量。
     * 设置为“1”意味着所有消息都将按顺序传递。
     * 如果需要高吞吐量，客户端将向服务器发送多达65,535条消息，而不必等待每条消息的确认。
     * 但是请注意，受客户端可用发送和接收缓冲区内存的限制。
     */
    private Integer maxInflight = 65535;

    /**
     * 设置重连最长间隔时间
     */
    private Integer maxReconnectDelay;

    /**
     * 手动 ack
     */
    private boolean manualAcks = false;

    /**
     * 同步发送消息，等待网路返回时间
     */
    private int syncTimeToWait = 1000;

}

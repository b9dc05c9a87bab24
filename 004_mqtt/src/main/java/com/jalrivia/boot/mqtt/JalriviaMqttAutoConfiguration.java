/*
 * Sets up MQTT support from the properties bound under "mqtt". It builds a consumer thread pool
 * bean named mqttMessageConsumer, then an MqttTemplate that receives both that pool and the
 * properties, with a client id filled in first when none is configured. The template fetches the
 * pool by that bean name, so replacing it requires a bean with the same name. Each bean is skipped
 * when the application already defines its own.
 */
package com.jalrivia.boot.mqtt;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@EnableConfigurationProperties(MqttProperties.class)
public class JalriviaMqttAutoConfiguration {


    @Bean
    @ConditionalOnMissingBean(name = "mqttMessageConsumer")
    public ThreadPoolExecutor mqttMessageConsumer(MqttProperties properties) {
        ThreadGroup group = new ThreadGroup("MQTT消息消费线程池");
        return new ThreadPoolExecutor(
                properties.getExecutorThreads(),
                properties.getExecutorThreads() * 3,
                2L,
                TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(5000),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();
                    @Override
                    public Thread newThread(Runnable r) {
                        // Thread names are the group name followed by a counter that starts at 1.
                        return new Thread(group, r, group.getName() + count.incrementAndGet());
                    }
                },
                (r, executor) -> {
                    // 任务被拒绝时，new 一个线程执行
                    if (!executor.isShutdown()) {
                        // A rejected task runs on a new thread outside the pool. Once the pool is
                        // shut down, rejected tasks are dropped.
                        new Thread(r).start();
                    }
                }
        );
    }

    @Bean
    @ConditionalOnMissingBean
    public MqttTemplate mqttTemplate(
            MqttProperties properties,
            Environment environment,
            @Autowired(required = false) ServerProperties serverProperties,
            @Autowired @Qualifier("mqttMessageConsumer") ThreadPoolExecutor mqttMessageConsumer
    ) throws MqttException {
        // The client id is derived only when unset, and it is written back into the shared
        // properties object so the template constructed below reads it.
        if (properties.getClientId() == null) {
            String hostAddress;
            try {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                hostAddress = "UnknownHost";
            }
            String appName = environment.getProperty("spring.application.name", "UnknownApplicationName");
            Integer port = serverProperties == null ? null : serverProperties.getPort();
            String clientId = appName + "(" + hostAddress + ":" + (port == null ? "UnknownPort" : port) + ")";
            properties.setClientId(clientId);
        }
        return new MqttTemplate(properties, mqttMessageConsumer);
    }
}

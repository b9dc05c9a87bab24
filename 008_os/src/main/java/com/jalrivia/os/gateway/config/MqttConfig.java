/*
 * Builds the MqttTemplate bean, filling its connection settings from the first stored gateway
 * system config row, with a generated client id as fallback. The properties are adjusted in a
 * fixed order: device credentials, then the default client id, then bridge redirection. The
 * finished properties go to the template together with the mqttMessageConsumer thread pool.
 */
package com.jalrivia.os.gateway.config;

import com.jalrivia.boot.mqtt.MqttProperties;
import com.jalrivia.boot.mqtt.MqttTemplate;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.handler.MqttBridgeHandler;
import com.jalrivia.os.gateway.properties.GatewayProperties;
import com.jalrivia.os.gateway.service.GatewaySystemConfigService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class MqttConfig {
    @Autowired
    private GatewaySystemConfigService gatewaySystemConfigService;

    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired
    private MqttBridgeHandler mqttBridgeHandler;

    /**
     * mqttTemplate，用于mqtt操作
     */
    @Bean
    public MqttTemplate mqttTemplate(MqttProperties properties, Environment environment,
            @Autowired(required = false) ServerProperties serverProperties,
            @Autowired @Qualifier("mqttMessageConsumer") ThreadPoolExecutor mqttMessageConsumer) throws MqttException {

        List<GatewaySystemConfig> configs = gatewaySystemConfigService.list();
        // Only the first row is used. Client id and user name are productKey@devId, and the
        // password is the SHA-256 hex of productKey, devId and secret joined without separators.
        if (configs.size() > 0) {
            String url = configs.get(0).getHost();
            properties.setClientId(configs.get(0).getProductKey() + "@" + configs.get(0).getDevId());
            properties.setUserName(configs.get(0).getProductKey() + "@" + configs.get(0).getDevId());
            properties.setPassword(DigestUtils.sha256Hex(configs.get(0).getProductKey() + configs.get(0).getDevId() + configs.get(0).getSecret()));
            properties.setServerUri("tcp://" + url + ":" + gatewayProperties.getMqttPort());
        }

        // Runs when no config row exists and no client id was configured. The id becomes
        // appName(hostAddress:port), for example app(UnknownHost:UnknownPort) when neither host
        // nor port resolves.
        if (properties.getClientId() == null) {
            String hostAddress;
            try {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                hostAddress = "UnknownHost";
            }

            String appName = environment.getProperty("spring.application.name", "UnknownApplicationName");
            // serverProperties is optional and its port may be null, which gives the UnknownPort
            // text.
            Integer port = serverProperties == null ? null : serverProperties.getPort();
            String clientId = appName + "(" + hostAddress + ":" + (port == null ? "UnknownPort" : port) + ")";
            properties.setClientId(clientId);
        }

        // A null flag counts as disabled. configEmqx receives the properties while the remote URI
        // is still set, and only then is the template pointed at the local broker on port 11883.
        if (Boolean.TRUE.equals(gatewayProperties.getEnableMqttBridge())) {
            mqttBridgeHandler.configEmqx(properties);
            properties.setServerUri("tcp://127.0.0.1:11883");
        }

        return new MqttTemplate(properties, mqttMessageConsumer);
    }
}

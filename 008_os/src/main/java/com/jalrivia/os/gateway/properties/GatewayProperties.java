/*
 * Holds settings bound from configuration keys under the gateway prefix, with defaults for a few
 * of them.
 */
package com.jalrivia.os.gateway.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@Data
@ConfigurationProperties(prefix = "gateway")
public class GatewayProperties {
    Integer enableWatchDog;
    Integer enableHeartBeat;
    Integer maxPackageSize;
    Integer stepWaitTime;
    Integer mqttPort;
    Integer heartBeatPeriod;
    Boolean enableLoginFilter = true;
    /**
     * Off by default, which keeps EmqxMonitor from starting its checks.
     */
    Boolean enableMqttBridge = false;
    String downloadFilePath;
    Integer enableBridge = 0;
    Integer collectQueueCapacity = 1000;
}

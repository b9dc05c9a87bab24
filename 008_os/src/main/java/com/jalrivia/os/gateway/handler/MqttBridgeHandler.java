/*
 * Points the edge broker's MQTT bridge plugin at the cloud broker and restarts it. configEmqx
 * rewrites the plugin's properties file with the broker address, client id, credentials, and
 * up/down topics built from the user name. It then asks the broker over HTTP to reload the plugin
 * and calls restartBridge, which stops and then starts the bridge through the control script. At
 * every step the first failure is logged and the method returns, so later steps do not run.
 * destroy stops the bridge on shutdown when the gateway has the bridge enabled.
 */
package com.jalrivia.os.gateway.handler;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.jalrivia.boot.mqtt.MqttProperties;
import com.jalrivia.device.common.model.CommandResult;
import com.jalrivia.device.common.util.CommandUtils;
import com.jalrivia.os.gateway.config.EmqxConfiguration;
import com.jalrivia.os.gateway.properties.GatewayProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * mqtt桥作为云和边的连接器
 *
 **/
@Slf4j
@Component
public class MqttBridgeHandler {
    /**
     * Supplies the plugin reload URL and the app id and secret used as basic-auth credentials.
     */
    private final EmqxConfiguration emqxConfiguration;
    /**
     * Read only in destroy, to decide whether the bridge should be stopped.
     */
    private final GatewayProperties gatewayProperties;

    public MqttBridgeHandler(EmqxConfiguration emqxConfiguration, GatewayProperties gatewayProperties) {
        this.emqxConfiguration = emqxConfiguration;
        this.gatewayProperties = gatewayProperties;
    }

    // 插件配置文件路径
    private static final String pluginConfigPath = "emqx-edge/etc/plugins/emqx_bridge_mqtt.conf";
    // 重启mqtt桥命令
    private static final String bridgeStopCmd = "emqx-edge/bin/emqx_ctl bridges stop aws";
    private static final String bridgeStartCmd = "emqx-edge/bin/emqx_ctl bridges start aws";

   // 配置server的uri
    private static final String serverUri = "bridge.mqtt.aws.address";
    // 配置客户端id
    private static final String clientId = "bridge.mqtt.aws.clientid";
    // 配置客户端用户名
    private static final String username = "bridge.mqtt.aws.username";
    // 配置客户端密码
    private static final String password = "bridge.mqtt.aws.password";
    // 配置转发topic
    private static final String forwardTopic = "bridge.mqtt.aws.forwards";
    // 配置订阅topic
    private static final String subscribeTopic = "bridge.mqtt.aws.subscription.1.topic";


    /**
     * 配置emqx mqtt-bridge的连接参数
     */
    public void configEmqx(MqttProperties mqttProperties) {
        log.info("准备启动mqtt桥接");
        // 读取该配置文件
        Properties properties = new Properties();
        // The relative path resolves against the JVM working directory; if the file cannot be
        // read, nothing is changed and no restart is attempted.
        try (FileInputStream fis = new FileInputStream(pluginConfigPath)) {
            properties.load(fis);
        } catch (Exception e) {
            log.error("读取配置文件出错 - {}", e.getMessage(), e);
            return;
        }
        // 配置连接的server的uri
        String uri = mqttProperties.getServerUri();
        int schemeEnd = uri.indexOf("://");
        properties.setProperty(serverUri, schemeEnd < 0 ? uri : uri.substring(schemeEnd + 3));
        // 配置clientId
        properties.setProperty(clientId, mqttProperties.getClientId());
        // 配置user
        properties.setProperty(username, mqttProperties.getUserName());
        // 配置password
        properties.setProperty(password, mqttProperties.getPassword());

        // 配置转发topic - up/dev/pk/devId
        String[] split = mqttProperties.getUserName().split("@");
        // The user name must have the form pk@devId; without an "@" the split yields one element
        // and split[1] throws.
        String pk = split[0];
        String devId = split[1];
        // For pk p1 and devId d1, the bridge forwards to up/dev/p1/d1 and subscribes to
        // down/dev/p1/d1.
        properties.setProperty(forwardTopic, "up/dev/" + pk + "/" + devId);
        // 配置订阅topic - down/dev/pk/devId
        properties.setProperty(subscribeTopic, "down/dev/" + pk + "/" + devId);

        try (FileOutputStream fos = new FileOutputStream(pluginConfigPath)) {
            // Entries are written as plain key=value lines in Properties enumeration order, so the
            // file's comments and original line order are not kept.
            Enumeration<?> elements = properties.propertyNames();
            while (elements.hasMoreElements()) {
                String key  = elements.nextElement().toString();
                String value = properties.getProperty(key);
                String line = key + "=" + value + "\n";
                fos.write(line.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log.error("写入配置文件失败 - {}", e.getMessage(), e);
            return;
        }
        // 重启mqtt-bridge插件
        HttpRequest request = HttpRequest.put(emqxConfiguration.getReloadPluginUrl()).basicAuth(emqxConfiguration.getAppId(), emqxConfiguration.getAppSecret()).timeout(5000);
        // The reload is a PUT with basic auth and a 5000 ms timeout; a non-success status or a
        // request error leaves the new file written but the bridge not restarted.
        try {
            HttpResponse response = request.execute();
            if (!response.isOk()) {
                log.error("重启插件失败 - {}", response.body());
                return;
            }
        } catch (Exception e) {
            log.error("重启插件请求失败 - {}", e.getMessage(), e);
            return;
        }
        // Reached only after the file is written and the plugin reload succeeded.
        restartBridge();
    }

    /**
     * 重启mqtt桥命令
     */
    public void restartBridge() {
        // Stop must succeed before start is tried; a failed stop leaves the bridge as it was.
        log.info("mqtt桥接进行连接");
        // 关闭桥
        CommandResult<String> stopResult = CommandUtils.execute(bridgeStopCmd);
        if (!stopResult.isSuccess()) {
            log.error("关闭桥接失败 - {}", stopResult.getDetail());
           return;
        }
        // 启动桥命令
        CommandResult<String> startResult = CommandUtils.execute(bridgeStartCmd);
        if (!startResult.isSuccess()) {
            log.error("启动桥接失败 - {}", startResult.getDetail());
            return;
        }
        log.info("mqtt桥接启动成功");
    }

    /**
     * 程序结束前，关闭mqtt桥
     */
    @PreDestroy
    public void destroy() {
        // Boolean.TRUE.equals treats a null flag as disabled; the stop result is not checked
        // during shutdown.
        if (Boolean.TRUE.equals(gatewayProperties.getEnableMqttBridge())) {
            CommandUtils.execute(bridgeStopCmd);
        }
    }
}

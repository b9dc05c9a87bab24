/*
 * Keeps a local EMQX broker and its configured plugins running while the MQTT bridge is enabled.
 * After startup, run schedules checkPlugins on one background thread. checkPlugins reads the
 * broker's plugin list over HTTP and reloads inactive configured plugins through loadPlugins. When
 * a request cannot be made, it falls back to checkEmqxLive, which pings the broker and starts it
 * if needed. Loading the bridge plugin or starting the broker restarts the bridge through
 * MqttBridgeHandler, and stop ends the thread when the bean is destroyed.
 */
package com.jalrivia.os.gateway.monitor;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.jalrivia.device.common.model.CommandResult;
import com.jalrivia.device.common.util.CommandUtils;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.EmqxPluginLoadRes;
import com.jalrivia.os.core.dto.EmqxPluginsDTO;
import com.jalrivia.os.gateway.config.EmqxConfiguration;
import com.jalrivia.os.gateway.config.EmqxMonitorConfiguration;
import com.jalrivia.os.gateway.handler.MqttBridgeHandler;
import com.jalrivia.os.gateway.properties.GatewayProperties;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class EmqxMonitor implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(EmqxMonitor.class);

    /**
     * Shell commands run through CommandUtils; the broker counts as alive only when the ping
     * output equals emqxPingSucRes exactly.
     */
    private static final String emqxPingCmd = "emqx-edge/bin/emqx ping";
    private static final String emqxStartCmd = "emqx-edge/bin/emqx start";
    private static final String emqxPingSucRes = "pong";

    private final GatewayProperties gatewayProperties;
    private final EmqxConfiguration emqxConfiguration;
    private final EmqxMonitorConfiguration emqxMonitorConfiguration;
    private final MqttBridgeHandler mqttBridgeHandler;
    /**
     * Created only when run enables monitoring, so it stays null when the bridge is off, and stop
     * must check for that.
     */
    private ScheduledExecutorService service;

    @Override
    public void run(final ApplicationArguments args) throws Exception {
        // Only an explicit FALSE skips monitoring; a null setting falls through and monitoring
        // starts.
        if (Boolean.FALSE.equals(gatewayProperties.getEnableMqttBridge())) {
            return;
        }

        log.info("开启emqx监控");

        service = Executors.newSingleThreadScheduledExecutor();
        // The first check waits ten periods: a checkSchedule of 3000 gives a 30000 ms delay, then
        // a check every 3000 ms. With a single thread, checks never overlap.
        service.scheduleAtFixedRate(this::checkPlugins, emqxMonitorConfiguration.getCheckSchedule() * 10L, emqxMonitorConfiguration.getCheckSchedule(), TimeUnit.MILLISECONDS);
    }

    @PreDestroy
    public void stop() {
        if (service != null) {
            // Tries to interrupt a check in progress instead of waiting for it to finish.
            service.shutdownNow();
        }
    }

    private void checkPlugins() {
        HttpRequest checkReq = HttpRequest.get(emqxConfiguration.getPluginsUrl())
                .basicAuth(emqxConfiguration.getAppId(), emqxConfiguration.getAppSecret())
                .timeout(5000);

        HttpResponse checkRes;
        // A failed request suggests the broker itself is down, so liveness is checked instead of
        // retrying here.
        try {
            checkRes = checkReq.execute();
        } catch (Exception e) {
            log.error("检查emqx节点插件运行状态请求失败 - {}", e.getMessage());
            checkEmqxLive();
            return;
        }

        EmqxPluginsDTO checkPlugins;
        try {
            checkPlugins = JsonMapper.fromJson(checkRes.body(), EmqxPluginsDTO.class);
            // An unsuccessful response is only logged; its data list, if present, is still
            // processed below.
            if (!checkPlugins.success()) {
                log.error("检查emqx节点插件运行状态响应异常 - {}", checkPlugins);
            }
        }catch (Exception e) {
            log.error("emqx检查插件运行状态其他异常 - {}", e.getMessage());
            return;
        }

        List<EmqxPluginsDTO.EmqxNodePlugins> nodes = checkPlugins.getData();
        if (nodes == null) {
            return;
        }
        for (EmqxPluginsDTO.EmqxNodePlugins node : nodes) {
            // Keeps plugins that are both listed in the monitor configuration and reported
            // inactive; unlisted plugins are never touched.
            List<EmqxPluginsDTO.EmqxNodePlugins.EmqxPluginDetail> inactivePlugin = node.getPlugins().stream()
                    .filter(t -> emqxMonitorConfiguration.getPlugins().contains(t.getName()) && !t.getActive())
                    .collect(Collectors.toList());
            if (!inactivePlugin.isEmpty()) {
                loadPlugins(inactivePlugin);
            }
        }
    }

    private void loadPlugins(final List<EmqxPluginsDTO.EmqxNodePlugins.EmqxPluginDetail> plugins) {
        for (EmqxPluginsDTO.EmqxNodePlugins.EmqxPluginDetail plugin : plugins) {
            String pluginName = plugin.getName();
            HttpRequest request = HttpRequest.put(emqxConfiguration.getLoadPluginsUrl(pluginName))
                    .basicAuth(emqxConfiguration.getAppId(), emqxConfiguration.getAppSecret())
                    .timeout(5000);

            HttpResponse response;

            // A request failure ends the whole loop, so the remaining plugins in this batch wait
            // for the next scheduled check.
            try {
                response = request.execute();
            } catch (Exception e) {
                log.error("启动emqx插件请求失败 - {}", e.getMessage());
                checkEmqxLive();
                return;
            }

            try {
                EmqxPluginLoadRes res = JsonMapper.fromJson(response.body(), EmqxPluginLoadRes.class);
                // A rejected load skips only this plugin and moves on to the next one.
                if (!res.success()) {
                    log.error("启动emqx插件失败 - {}", res.getMessage());
                    continue;
                }

                log.info("启动emqx插件{}成功", pluginName);
                if ("emqx_bridge_mqtt".equals(pluginName)) {
                    // 桥接插件启动后重启桥接
                    mqttBridgeHandler.restartBridge();
                }
            } catch (Exception e) {
                log.error("启动emqx插件其他异常 - {}", e.getMessage());
            }
        }
    }

    private void checkEmqxLive() {
        log.info("检查emqx运行是否正常");

        CommandResult<String> pingResult = CommandUtils.execute(emqxPingCmd);
        // Needs both a successful command and the exact reply; any other output leads to a start
        // attempt.
        if (pingResult.isSuccess() && emqxPingSucRes.equals(pingResult.getDetail())) {
            log.info("emqx正常运行");
            return;
        }

        log.info("emqx未正常运行，准备启动");

        // Start is allowed up to 30 seconds; on failure the bridge is not restarted, and a later
        // check repeats this path if the broker is still unreachable.
        CommandResult<String> startResult = CommandUtils.execute(emqxStartCmd, null, null, 30, TimeUnit.SECONDS);
        if (!startResult.isSuccess()) {
            log.error("启动emqx失败 - {}", startResult.getDetail());
            return;
        }

        // 启动emqx成功后立即重启桥接
        mqttBridgeHandler.restartBridge();
    }
}

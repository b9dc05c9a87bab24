/*
 * Starts the whole gateway through its main method against an embedded MQTT broker on a free port,
 * then checks the effects of start-up: the config file and the SQLite database are created, the
 * database is seeded with the default group and device id, and a heartbeat reaches the up topic.
 * The Started listener copies the application context into the static context field. The finally
 * block, and the other gateway test classes that reuse freePort, startBroker and Started, close
 * the gateway through that field. The broker runs and the platform client is subscribed before
 * main is called, so early heartbeats can already be received.
 */
package com.jalrivia.os.gateway;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrivia.device.common.util.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.InterceptHandler;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Test;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Runs in a working directory of its own (surefire workingDirectory) against an embedded broker.
 */
public class GatewayApplicationTest {

    /**
     * Shared by every gateway test class that starts the application. It stays null if start-up
     * fails before the started event, which is why each cleanup checks it before closing.
     */
    static ConfigurableApplicationContext context;

    /** Registered through context.listener.classes to get hold of the context that main starts. */
    public static class Started implements ApplicationListener<ApplicationStartedEvent> {
        @Override
        public void onApplicationEvent(ApplicationStartedEvent event) {
            // Runs when main's context reaches the started phase, after the web server is up, so
            // properties such as local.server.port can be read from it.
            context = event.getApplicationContext();
        }
    }

    public static int freePort() throws IOException {
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // broker can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** An embedded broker on 127.0.0.1:port, standing in for the platform's. */
    public static Server startBroker(int port, InterceptHandler... handlers) throws IOException {
        // Loopback only, with the websocket listener and persistence off. Anonymous clients are
        // allowed, so both the gateway and the test client connect without credentials.
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config), List.of(handlers));
        return broker;
    }

    @Test
    void startCreatesDbFromSchemaAndSendsHeartbeat() throws Exception {
        // The database and the config file are deleted first, so their presence afterwards shows
        // they were created by this start-up rather than left by an earlier run in the same
        // working directory.
        File db = new File("jalrivia_gateway.db");
        Files.deleteIfExists(db.toPath());
        Files.deleteIfExists(new File(GatewayApplication.configFilePath).toPath());
        int port = freePort();
        Server broker = startBroker(port);
        BlockingQueue<String> up = new LinkedBlockingQueue<>();
        MqttClient platform = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
        try {
            platform.connect();
            // The up topic of the initial gateway identity, whose device id init_dev_id is also
            // the dev_id the query below expects in system_config.
            platform.subscribe("up/dev/edgegateway/init_dev_id", (topic, msg) -> up.add(new String(msg.getPayload(), StandardCharsets.UTF_8)));
            // server.port=0 lets the web server pick its own port, and the short heart-beat period
            // makes a heartbeat arrive well within the 30-second wait below.
            GatewayApplication.main(new String[]{"--server.port=0", "--mqtt.server-uri=tcp://127.0.0.1:" + port,
                    "--gateway.mqtt-port=" + port, "--gateway.heart-beat-period=1",
                    "--context.listener.classes=" + Started.class.getName()});

            assertTrue(new File(GatewayApplication.configFilePath).exists());
            // The cross join yields a row only if both the default group and system_config row 1
            // exist.
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                 ResultSet rs = c.createStatement().executeQuery("SELECT g.group_id, s.dev_id FROM dmc_device_group g, system_config s WHERE s.id = 1")) {
                assertTrue(rs.next());
                assertEquals("group0", rs.getString(1));
                assertEquals("init_dev_id", rs.getString(2));
            }
            Map<String, Object> beat = null;
            // Polls in one-second steps for up to 30 seconds. Messages without gatewayStatus are
            // skipped, so other up-topic traffic does not end the wait.
            long end = System.currentTimeMillis() + 30_000;
            while (beat == null && System.currentTimeMillis() < end) {
                String msg = up.poll(1, TimeUnit.SECONDS);
                if (msg != null && msg.contains("gatewayStatus")) {
                    beat = JsonMapper.fromJsonToMap(msg);
                }
            }
            assertNotNull(beat, "no heartbeat on the up topic");
            assertEquals("EVENT_UP", beat.get("operate"));
        } finally {
            if (context != null) {
                context.close();
            }
            if (platform.isConnected()) {
                platform.disconnect();
            }
            broker.stopServer();
        }
    }
}

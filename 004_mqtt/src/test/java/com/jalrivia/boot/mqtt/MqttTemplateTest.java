/*
 * Runs an embedded Moquette broker on a free loopback port before each test. The broker refuses
 * anonymous clients and accepts only user gw with password secret. start boots a non-web context
 * whose MqttTemplate connects with the given password. Subscription callbacks push messages into a
 * shared queue, which next drains with a timeout. await polls a condition, so tests can wait for a
 * disconnect or reconnect. One test stops and restarts the broker on the same stored port to check
 * that the client reconnects and subscribes again.
 */
package com.jalrivia.boot.mqtt;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.moquette.broker.Server;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

class MqttTemplateTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    private int port;
    private Server broker;
    private ConfigurableApplicationContext context;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @BeforeEach
    void startBroker() throws Exception {
        // Binding port 0 and closing the socket at once picks a free port. The port is kept in a
        // field so the broker can be restarted on the same one.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        startBrokerOnPort();
    }

    private void startBrokerOnPort() throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        // With anonymous access off and the authenticator checking gw and secret, a wrong password
        // leaves the client unconnected.
        config.setProperty("allow_anonymous", "false");
        broker = new Server();
        broker.startServer(new io.moquette.broker.config.MemoryConfig(config), null, null,
                (clientId, user, password) -> "gw".equals(user) && Arrays.equals("secret".getBytes(StandardCharsets.UTF_8), password), null);
    }

    @AfterEach
    void stop() {
        // context stays null if a test fails before calling start. It is closed before the broker
        // is stopped.
        if (context != null) {
            context.close();
        }
        broker.stopServer();
    }

    private MqttTemplate start(String password) {
        context = new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE).properties(
                "mqtt.server-uri=tcp://127.0.0.1:" + port, "mqtt.user-name=gw", "mqtt.password=" + password,
                "mqtt.max-reconnect-delay=500").run();
        return context.getBean(MqttTemplate.class);
    }

    private String next() throws InterruptedException {
        // Returns null after 10 seconds with nothing received, so the following assertEquals fails
        // rather than hanging.
        return received.poll(10, TimeUnit.SECONDS);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times at 50 ms gaps, about 10 seconds, then asserts the condition once
        // more.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void connectsPublishesAndSubscribes() throws Exception {
        MqttTemplate mqtt = start("secret");
        // The template connects while the context starts, so it is already connected when start
        // returns.
        assertTrue(mqtt.isConnected());
        mqtt.subscribe(m -> received.add(m.getTopic() + "=" + new String(m.getPayload(), StandardCharsets.UTF_8)), "dev/#", QoS.EXACTLY_ONCE);

        mqtt.publishSync("dev/a", "sync".getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE);
        assertEquals("dev/a=sync", next());
        CompletableFuture<Boolean> sent = new CompletableFuture<>();
        // The success and failure callbacks complete the future, so get either returns true or
        // throws the publish error.
        mqtt.publishAsync("dev/b", "async".getBytes(StandardCharsets.UTF_8), QoS.EXACTLY_ONCE, false, () -> sent.complete(true), sent::completeExceptionally);
        assertTrue(sent.get(10, TimeUnit.SECONDS));
        assertEquals("dev/b=async", next());
    }

    @Test
    void reconnectsAndResubscribesAndFailsPublishWhileDisconnected() throws Exception {
        MqttTemplate mqtt = start("secret");
        mqtt.subscribe(m -> received.add(new String(m.getPayload(), StandardCharsets.UTF_8)), "dev/+", QoS.AT_LEAST_ONCE);

        broker.stopServer();
        await(() -> !mqtt.isConnected());
        CompletableFuture<Throwable> failure = new CompletableFuture<>();
        mqtt.publishAsync("dev/a", new byte[1], QoS.AT_LEAST_ONCE, false, null, failure::complete);
        // While disconnected, an asynchronous publish reports its error through the failure
        // callback, and a synchronous one throws MqttException.
        assertNotNull(failure.get(10, TimeUnit.SECONDS));
        assertThrows(MqttException.class, () -> mqtt.publishSync("dev/a", new byte[1]));

        // A new broker instance with persistence off holds no subscriptions, so a delivery after
        // the restart shows the client subscribed again.
        startBrokerOnPort();
        await(mqtt::isConnected);
        // Publishes up to 100 times at 100 ms gaps until something arrives. This covers the gap
        // between reconnecting and restoring the subscription.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            mqtt.publishSync("dev/b", "again".getBytes(StandardCharsets.UTF_8), QoS.AT_LEAST_ONCE);
            Thread.sleep(100);
        }
        assertEquals("again", next());
    }

    @Test
    void reInitConnectsWithNewCredentials() throws Exception {
        MqttTemplate mqtt = start("wrong");
        // A refused login does not fail context startup; the template simply stays unconnected.
        assertFalse(mqtt.isConnected());

        MqttProperties properties = new MqttProperties();
        properties.setServerUri("tcp://127.0.0.1:" + port);
        properties.setClientId("gw-reinit");
        properties.setUserName("gw");
        properties.setPassword("secret");
        mqtt.reInit(properties);
        assertTrue(mqtt.isConnected());
    }
}

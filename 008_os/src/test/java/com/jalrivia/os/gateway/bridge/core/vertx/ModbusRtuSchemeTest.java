/*
 * Runs a Modbus RTU collection scheme end to end. SchemeHandler gets a real SchemeDeployment and
 * three mocked lookup services, and it opens one end of a socat pseudo-terminal pair. On the other
 * end sits either a slave stub or the test itself reading raw bytes, and the scheme's MQTT side
 * talks to an embedded broker. Each test builds its scheme through scheme(), which also stubs the
 * mocks, and then starts it. Requests are published on the scheme's down topic, and the broker's
 * interceptor feeds replies into a shared queue that reply() drains.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.jalrivia.os.gateway.GatewayApplicationTest;
import com.jalrivia.os.gateway.bridge.core.vertx.module.BridgeTopic;
import com.jalrivia.os.gateway.bridge.core.vertx.module.ModbusTCP;
import com.jalrivia.os.gateway.bridge.entity.BitData;
import com.jalrivia.os.gateway.bridge.entity.ChannelConfig;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;
import com.jalrivia.os.gateway.bridge.entity.Slave;
import com.jalrivia.os.gateway.bridge.service.BitDataService;
import com.jalrivia.os.gateway.bridge.service.ChannelConfigService;
import com.jalrivia.os.gateway.bridge.service.SlaveService;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A Modbus RTU scheme deployed through SchemeHandler (services mocked) on one end of a socat
 * pseudo-terminal pair, its MQTT side on an embedded broker.
 */
@Timeout(60)
class ModbusRtuSchemeTest {
    /**
     * Started once for the whole class and shared by every test, each of which uses its own scheme
     * id.
     */
    static Server broker;
    static int mqttPort;
    /**
     * The interceptor adds every JSON payload published under up/bridge/ to this queue; it is
     * cleared before each test and drained by reply().
     */
    static final BlockingQueue<JsonObject> up = new LinkedBlockingQueue<>();
    /**
     * Every topic filter any client has subscribed to, never cleared. Scheme ids differ per test,
     * so an entry left by an earlier test cannot match a later test's down topic.
     */
    static final Set<String> subscribed = ConcurrentHashMap.newKeySet();

    /**
     * Processes started through start(); stop() destroys each one after the test.
     */
    final List<Process> processes = new ArrayList<>();
    final SchemeDeployment deployment = new SchemeDeployment();
    /**
     * Mocks return null for any id that scheme() has not stubbed, which is what
     * missingSlaveOrPointIsSkipped relies on.
     */
    final ChannelConfigService channels = mock(ChannelConfigService.class);
    final SlaveService slaves = mock(SlaveService.class);
    final BitDataService bitDatas = mock(BitDataService.class);
    /**
     * Built without Spring, so wire() fills its collaborators by reflection before each test.
     */
    final SchemeHandler handler = new SchemeHandler();
    @TempDir
    Path dir;

    @BeforeAll
    static void startBroker() throws Exception {
        mqttPort = GatewayApplicationTest.freePort();
        broker = GatewayApplicationTest.startBroker(mqttPort, new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                // Only the bridge's upward messages are queued; the test's own down publishes are
                // ignored here.
                if (msg.getTopicName().startsWith("up/bridge/")) {
                    up.add(new JsonObject(msg.getPayload().toString(StandardCharsets.UTF_8)));
                }
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribed.add(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
    }

    @AfterAll
    static void stopBroker() {
        broker.stopServer();
    }

    @BeforeEach
    void wire() {
        // Without socat every test in the class is skipped rather than failed.
        Assumptions.assumeTrue(Files.isExecutable(Path.of("/usr/bin/socat")), "socat is not installed");
        // The fields are set by name, so renaming one in SchemeHandler breaks these tests only
        // when they run.
        ReflectionTestUtils.setField(handler, "schemeDeployment", deployment);
        ReflectionTestUtils.setField(handler, "channelConfigService", channels);
        ReflectionTestUtils.setField(handler, "slaveService", slaves);
        ReflectionTestUtils.setField(handler, "bitDataService", bitDatas);
        // Drops any reply left from an earlier test so reply() cannot take it.
        up.clear();
    }

    @AfterEach
    void stop() {
        // The deployed schemes are closed first; then each process is destroyed and joined, so
        // none outlives its test.
        deployment.close();
        processes.forEach(p -> {
            p.destroy();
            p.onExit().join();
        });
    }

    @Test
    void schemeAnswersWritesAndReadsFromTheSlave() throws Exception {
        // The scheme gets end a; the slave stub below opens end b.
        Path tty = ptyPair();
        // Launches the stub as a single-file source program with the running JDK's java, passing
        // the path of end b, "1" and "h5=1234". Its path is resolved against the basedir property,
        // or the working directory when that is unset.
        Process slave = start(new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                Path.of(System.getProperty("basedir", "."), "../stubs/modbus-slave/ModbusSlave.java").toString(), dir.resolve("b").toString(), "1", "h5=1234"));
        // Blocks until the stub writes its first line, so the scheme is started only after the
        // stub has begun.
        new BufferedReader(new InputStreamReader(slave.getInputStream())).readLine();
        CollectionScheme scheme = scheme("s1", tty, 1000);
        assertEquals(0, handler.startScheme(scheme).getCode());

        // Three ops go in one request, and the response array keeps their order: index 0 is the
        // 06H write, 1 the 10H write, 2 the 03H read of three points.
        JsonArray response = request("s1",
                op("06H", point("w1", "6", "1", "uint16AB", "700")),
                op("10H", point("w2", "10", "2", "int32ABCD", "70000")),
                op("03H", point("r1", "6", "1", "uint16AB", "0.5"), point("r2", "10", "2", "uint32ABCD", "1"), point("r3", "5", "1", "uint16AB", "0.1")));
        // A write that the slave answered comes back with status 0 and the string value "OK".
        assertPoint(response, 0, 0, "OK");
        assertPoint(response, 1, 0, "OK");
        JsonArray read = response.getJsonObject(2).getJsonArray("bitDatas");
        // r1 reads register 6, written with 700 by w1, and scales it by its precision 0.5: 700 ×
        // 0.5 = 350.0.
        assertEquals(350.0, read.getJsonObject(0).getDouble("value"));
        // 70000 written as int32ABCD over registers 10 and 11 reads back unchanged as uint32ABCD
        // with precision 1.
        assertEquals(70000.0, read.getJsonObject(1).getDouble("value"));
        assertEquals(0, read.getJsonObject(1).getInteger("status"));
        // r3 reads register 5, which the stub was given as h5=1234, scaled by 0.1: 1234 × 0.1 =
        // 123.4.
        assertEquals(123.4, read.getJsonObject(2).getDouble("value"));

        assertEquals(0, deployment.stopScheme("s1").getCode());
    }

    @Test
    void writeFrameIsSentAndAnUnansweredRequestFails() throws Exception {
        Path tty = ptyPair();
        // No stub is started here, so nothing answers on end b.
        assertEquals(0, handler.startScheme(scheme("s2", tty, 600000)).getCode());
        // The test opens end b itself and reads the raw bytes the scheme sends.
        try (DataInputStream device = new DataInputStream(new FileInputStream(dir.resolve("b").toFile()))) {
            publish("s2", op("10H", point("w", "7", "2", "int32ABCD", "305419896")));
            // 13 bytes: address 01, function 10, start 0007, count 0002, byte count 04, the four
            // data bytes 12345678 (305419896 is 0x12345678, high byte first as ABCD), then the two
            // Modbus CRC bytes.
            byte[] frame = new byte[13];
            device.readFully(frame);
            assertEquals("0110000700020412345678c97d", HexFormat.of().formatHex(frame));
            JsonArray response = reply();
            // No answer is ever written back on b, so the write point returns status 1 with an
            // empty value.
            assertPoint(response, 0, 1, "");
        }
    }

    @Test
    void missingSlaveOrPointIsSkipped() throws Exception {
        CollectionScheme scheme = scheme("s3", ptyPair(), 600000);
        // getById returns the same Slave object that scheme() stubbed, so the handler sees p5,
        // which is stubbed, and "gone", for which the mock yields null.
        slaves.getById("slave1").setBitDatas("p5,gone");
        // "ghost" has no stub, so the slave lookup yields null for it; the start must still report
        // code 0.
        scheme.setChannelDevices("slave1,ghost");
        assertEquals(0, handler.startScheme(scheme).getCode());
    }

    @Test
    void tcpSchemeIsConfiguredWithTheChannelsNetworkPort() {
        // With the deployment mocked, startScheme only records what it was asked to start.
        SchemeDeployment tcp = mock(SchemeDeployment.class);
        ReflectionTestUtils.setField(handler, "schemeDeployment", tcp);
        CollectionScheme scheme = scheme("s4", dir, 1000);
        // These setters act on the same ChannelConfig object the mock returns, so the handler
        // reads model TCP and port 502.
        channels.getById("c-s4").setModel("TCP");
        channels.getById("c-s4").setNetworkPort("502");
        handler.startScheme(scheme);
        ArgumentCaptor<JsonObject> config = ArgumentCaptor.forClass(JsonObject.class);
        // Checks the deployment is asked to start the ModbusTCP class under the scheme id with the
        // flag true, and captures its config.
        verify(tcp).startScheme(eq(ModbusTCP.class.getName()), eq("s4"), eq(true), config.capture());
        assertEquals("502", config.getValue().getString("networkPort"));
    }

    private Path ptyPair() throws Exception {
        Path a = dir.resolve("a"), b = dir.resolve("b");
        // raw and echo=0 pass bytes through unchanged with nothing echoed back; link= creates
        // symlinks at a and b to the two terminals.
        start(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b));
        // Waits up to 200 × 50 ms = 10 s for both links and never fails here; a missing link
        // surfaces later, when it is opened.
        for (int i = 0; i < 200 && !(Files.exists(a) && Files.exists(b)); i++) {
            Thread.sleep(50);
        }
        return a;
    }

    private Process start(ProcessBuilder builder) throws Exception {
        // stderr is merged into stdout, so the first line read from the stub may come from either
        // stream.
        Process process = builder.redirectErrorStream(true).start();
        processes.add(process);
        return process;
    }

    /**
     * Stubs the channel, slave "slave1" and point p5 on the mocks and returns a scheme bound to
     * them; repeated calls within a test replace the earlier stubs.
     */
    private CollectionScheme scheme(String id, Path tty, int samplePeriod) {
        ChannelConfig channel = new ChannelConfig();
        channel.setChannelConfigId("c-" + id);
        channel.setType("Modbus");
        channel.setModel("RTU");
        channel.setPort(tty.toString());
        // 9600 baud, no parity, 8 data bits, 1 stop bit.
        channel.setBaudrate("9600");
        channel.setPartity("NONE");
        channel.setDataBits("8");
        channel.setStopBits("1");
        channel.setSamplePeriod(samplePeriod);
        // The scheme's MQTT client connects to the embedded broker.
        channel.setServerAddress("127.0.0.1");
        channel.setServerPort(String.valueOf(mqttPort));
        when(channels.getById("c-" + id)).thenReturn(channel);
        Slave slave = new Slave();
        slave.setSlaveName("slave1");
        slave.setSlaveId("1");
        slave.setBitDatas("p5");
        when(slaves.getById("slave1")).thenReturn(slave);
        // p5 is register 5, one uint16AB register with precision 1, plus a registerType; mapTo
        // converts the JSON into a BitData by its field names.
        when(bitDatas.getById("p5")).thenReturn(new JsonObject(point("p5", "5", "1", "uint16AB", "1").getMap())
                .put("registerType", "40000").mapTo(BitData.class));
        CollectionScheme scheme = new CollectionScheme();
        scheme.setSchemeId(id);
        scheme.setChannelConfigId("c-" + id);
        // Devices are listed by slave name, comma-separated, as missingSlaveOrPointIsSkipped
        // relies on.
        scheme.setChannelDevices("slave1");
        return scheme;
    }

    private static JsonObject point(String id, String startPos, String registerNum, String dataType, String precision) {
        // Every field, numbers included, is passed as a string.
        return new JsonObject().put("bitDataId", id).put("startPos", startPos).put("registerNum", registerNum)
                .put("dataType", dataType).put("precision", precision);
    }

    private static JsonObject op(String cmd, JsonObject... points) {
        // numbers always equals the count of points passed in.
        return new JsonObject().put("cmd", cmd).put("numbers", points.length).put("bitDatas", new JsonArray(List.of((Object[]) points)));
    }

    private JsonArray request(String schemeId, JsonObject... ops) throws Exception {
        publish(schemeId, ops);
        return reply();
    }

    private void publish(String schemeId, JsonObject... ops) throws Exception {
        // Waits up to 10 s for the scheme to subscribe to its down topic before publishing.
        for (int i = 0; i < 200 && !subscribed.contains(BridgeTopic.down(schemeId)); i++) {
            Thread.sleep(50);
        }
        // actionParams is encoded to a string and nested inside the outer JSON as a string value;
        // reply() undoes the same nesting. deviceId "1" matches the slave id, and the timeout is
        // 1000.
        String actionParams = new JsonObject().put("deviceName", "slave1").put("deviceId", "1").put("timeout", 1000)
                .put("request", new JsonArray(List.of((Object[]) ops))).encode();
        String down = new JsonObject().put("msgId", "m1").put("actionId", "a1").put("actionName", "rw")
                .put("actionParams", actionParams).encode();
        // Published into the broker directly with QoS 1, message id 1 and client id "test".
        broker.internalPublish(MqttMessageBuilders.publish().topicName(BridgeTopic.down(schemeId)).qos(MqttQoS.AT_LEAST_ONCE)
                .messageId(1).payload(Unpooled.copiedBuffer(down, StandardCharsets.UTF_8)).build(), "test");
    }

    private JsonArray reply() throws Exception {
        // poll yields null after 20 s, and the getString call below then throws, failing the test.
        JsonObject msg = up.poll(20, TimeUnit.SECONDS);
        // Every request uses msgId "m1", and the reply is expected to echo it.
        assertEquals("m1", msg.getString("msgId"));
        return new JsonObject(msg.getString("actionParams")).getJsonArray("response");
    }

    private static void assertPoint(JsonArray response, int op, int status, Object value) {
        // Takes the first point of the op at the given index.
        JsonObject point = response.getJsonObject(op).getJsonArray("bitDatas").getJsonObject(0);
        assertEquals(status, point.getInteger("status"));
        // getValue keeps the reply's own type, so "OK" matches only as a string.
        assertEquals(value, point.getValue("value"));
    }
}

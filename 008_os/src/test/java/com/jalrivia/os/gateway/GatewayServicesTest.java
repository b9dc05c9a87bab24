/*
 * Starts the gateway in MQTT bridge mode and tests its websocket endpoint and the bridge setup.
 * Before main runs, start prepares four things: a fresh database with a system_config row giving
 * the product key, device id and secret, an old bridge plugin config file, two shell scripts that
 * append their name and arguments to emqx-edge/calls, and a local HTTP server. That server records
 * plugin API calls and reports the bridge plugin as inactive until a load call arrives. The
 * gateway is expected to rewrite the config from the database values, restart the bridge through
 * the scripts and call reload and load through the API; the tests read these traces back. The
 * websocket tests connect to /websocket/ plus a sid and queue the text frames they receive.
 */
package com.jalrivia.os.gateway;

import static com.jalrivia.os.gateway.DriverCollectTest.await;
import static org.junit.jupiter.api.Assertions.*;

import com.jalrivia.boot.mqtt.MqttProperties;

import java.io.File;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.sun.net.httpserver.HttpServer;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The websocket hub and the MQTT bridge mode, on a gateway started in bridge mode. EMQX Edge is
 * played by a plugin HTTP API here and by emqx-edge/bin scripts that log their arguments.
 */
class GatewayServicesTest {

    /**
     * Relative to the working directory; the gateway is expected to rewrite this file in place.
     */
    static final String CONF = "emqx-edge/etc/plugins/emqx_bridge_mqtt.conf";
    /**
     * Method, path and Authorization header of each API request. It is a copy-on-write list
     * because the server thread adds entries while tests read them.
     */
    static final List<String> apiCalls = new CopyOnWriteArrayList<>();
    /**
     * Starts false. The handler sets it on any load call, so GET reports the plugin as inactive
     * until then.
     */
    static final AtomicBoolean bridgePluginActive = new AtomicBoolean();
    static HttpServer api;
    static String ws;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(Path.of("jalrivia_gateway.db"));
        GatewayApplication.reInitTable();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:jalrivia_gateway.db")) {
            // Row 1 holds the values that the bridge test expects in the client id, username,
            // password and topics.
            c.createStatement().executeUpdate("INSERT INTO system_config (id, host, product_key, dev_id, secret, cache_type, cache_value)"
                    + " VALUES (1, '127.0.0.1', 'edgegateway', 'init_dev_id', 'init_secret', 0, 10)");
        }
        Files.createDirectories(Path.of(CONF).getParent());
        // An old address to be replaced, and a keepalive line the gateway must leave as it is.
        Files.writeString(Path.of(CONF), "bridge.mqtt.aws.address = old-host:1883\nbridge.mqtt.aws.keepalive = 60s\n");
        Files.createDirectories(Path.of("emqx-edge/bin"));
        Files.deleteIfExists(Path.of("emqx-edge/calls"));
        for (String bin : new String[]{"emqx", "emqx_ctl"}) {
            // Each script appends its name followed by its arguments as one line, which calls()
            // reads back.
            Files.writeString(Path.of("emqx-edge/bin", bin), "#!/bin/sh\necho \"" + bin + " $*\" >> emqx-edge/calls\n");
            new File("emqx-edge/bin", bin).setExecutable(true);
        }
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/api/v4/plugins", ex -> {
            String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            apiCalls.add(call + " " + ex.getRequestHeaders().getFirst("Authorization"));
            // Any path ending in /load marks the plugin active for later GETs.
            if (call.endsWith("/load")) {
                bridgePluginActive.set(true);
            }
            // GET receives a plugin listing with the current active flag, and any other method
            // receives a bare code 0.
            byte[] body = (call.startsWith("GET") ? "{\"code\":0,\"data\":[{\"node\":\"n\",\"plugins\":[{\"name\":\"emqx_bridge_mqtt\",\"active\":"
                    + bridgePluginActive.get() + "}]}]}" : "{\"code\":0}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        api.start();
        // mqtt-port 1883 becomes the bridge address, and check-schedule=100 makes the monitor
        // check often, so its load call comes soon.
        GatewayApplication.main(new String[]{"--server.port=0", "--gateway.enable-mqtt-bridge=true", "--gateway.mqtt-port=1883",
                "--gateway.heart-beat-period=1", "--emqx.host=http://127.0.0.1:" + api.getAddress().getPort(),
                "--emqx.monitor.check-schedule=100", "--context.listener.classes=" + GatewayApplicationTest.Started.class.getName()});
        ws = "ws://127.0.0.1:" + GatewayApplicationTest.context.getEnvironment().getProperty("local.server.port") + "/websocket/";
    }

    @AfterAll
    static void stop() {
        if (GatewayApplicationTest.context != null) {
            GatewayApplicationTest.context.close();
        }
    }

    @Test
    void websocketAnswersPingAndBroadcastsWithinItsSid() throws Exception {
        BlockingQueue<String> a = new LinkedBlockingQueue<>(), b = new LinkedBlockingQueue<>(), other = new LinkedBlockingQueue<>();
        WebSocket sa = connect("room", a), sb = connect("room", b), so = connect("hall", other);
        // ping is answered with pong to the sender only. Other text is echoed to every client of
        // the same sid, the sender included, and to no other sid.
        sa.sendText("ping", true).get(5, TimeUnit.SECONDS);
        assertEquals("pong", a.poll(5, TimeUnit.SECONDS));
        sa.sendText("hello", true).get(5, TimeUnit.SECONDS);
        assertEquals("hello", a.poll(5, TimeUnit.SECONDS));
        assertEquals("hello", b.poll(5, TimeUnit.SECONDS));
        // 300 milliseconds with no message is taken as no broadcast to the hall sid.
        assertNull(other.poll(300, TimeUnit.MILLISECONDS));
        for (WebSocket s : List.of(sa, sb, so)) {
            s.sendClose(WebSocket.NORMAL_CLOSURE, "");
        }
    }

    @Test
    void websocketCarriesTheGatewayStatusAndSystemAttributes() throws Exception {
        BlockingQueue<String> status = new LinkedBlockingQueue<>(), attributes = new LinkedBlockingQueue<>();
        // These two sids are fed by the gateway itself: status pushes carrying gatewayStatus and
        // attribute pushes carrying cpuUsage, each expected within 10 seconds.
        WebSocket s1 = connect("websocketDriverStatusKey", status), s2 = connect("websocketAttributeKey", attributes);
        assertTrue(String.valueOf(status.poll(10, TimeUnit.SECONDS)).contains("gatewayStatus"));
        assertTrue(String.valueOf(attributes.poll(10, TimeUnit.SECONDS)).contains("cpuUsage"));
        s1.sendClose(WebSocket.NORMAL_CLOSURE, "");
        s2.sendClose(WebSocket.NORMAL_CLOSURE, "");
    }

    @Test
    void logTailSendsTheLinesOfAFileUnderLog() throws Exception {
        Path file = Path.of("log", "tail-test.log");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "first line\n");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // A sid of file- followed by a name tails that file under log. A new connection gets the
        // file from its start, then each appended line, one line per frame.
        WebSocket s = connect("file-tail-test.log", lines);
        assertEquals("first line", lines.poll(5, TimeUnit.SECONDS));
        Files.writeString(file, "网关 second line\n", StandardOpenOption.APPEND);
        assertEquals("网关 second line", lines.poll(5, TimeUnit.SECONDS));
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        WebSocket s2 = connect("file-tail-test.log", second);
        assertEquals("first line", second.poll(5, TimeUnit.SECONDS));
        // Opening a second tail on the same file does not resend earlier lines to the first
        // connection.
        assertNull(lines.poll(1500, TimeUnit.MILLISECONDS));
        s.sendClose(WebSocket.NORMAL_CLOSURE, "");
        s2.sendClose(WebSocket.NORMAL_CLOSURE, "");
    }

    @Test
    void bridgeModeWritesTheTripletIntoThePluginConfigAndReloadsIt() throws Exception {
        Properties conf = new Properties();
        try (FileReader reader = new FileReader(CONF, StandardCharsets.UTF_8)) {
            conf.load(reader);
        }
        // The address is rebuilt from the host in system_config and the mqtt-port argument.
        assertEquals("127.0.0.1:1883", conf.get("bridge.mqtt.aws.address"));
        assertEquals("edgegateway@init_dev_id", conf.get("bridge.mqtt.aws.clientid"));
        assertEquals("edgegateway@init_dev_id", conf.get("bridge.mqtt.aws.username"));
        // The password is the SHA-256 hex of the product key, device id and secret joined without
        // separators.
        assertEquals(DigestUtils.sha256Hex("edgegatewayinit_dev_idinit_secret"), conf.get("bridge.mqtt.aws.password"));
        assertEquals("up/dev/edgegateway/init_dev_id", conf.get("bridge.mqtt.aws.forwards"));
        assertEquals("down/dev/edgegateway/init_dev_id", conf.get("bridge.mqtt.aws.subscription.1.topic"));
        assertEquals("60s", conf.get("bridge.mqtt.aws.keepalive"));
        String auth = "Basic " + Base64.getEncoder().encodeToString("admin:public".getBytes(StandardCharsets.UTF_8));
        // The reload call carries basic auth with the admin credentials the gateway sends by
        // default.
        assertTrue(apiCalls.contains("PUT /api/v4/plugins/emqx_bridge_mqtt/reload " + auth), apiCalls.toString());
        // The bridge is stopped before it is started again. Only the first two script calls are
        // checked, since the monitor adds more later.
        assertEquals(List.of("emqx_ctl bridges stop aws", "emqx_ctl bridges start aws"), calls().subList(0, 2));
        // In bridge mode the gateway's own MQTT client is pointed at local port 11883 rather than
        // at mqtt-port.
        assertEquals("tcp://127.0.0.1:11883", GatewayApplicationTest.context.getBean(MqttProperties.class).getServerUri());
    }

    @Test
    void monitorLoadsTheInactiveBridgePluginAndRestartsTheBridge() throws Exception {
        // Because the stub reports the plugin as inactive, the monitor must call load and then
        // start the bridge again, which gives a second start line.
        await(() -> apiCalls.stream().anyMatch(c -> c.startsWith("PUT /api/v4/plugins/emqx_bridge_mqtt/load ")));
        await(() -> calls().stream().filter("emqx_ctl bridges start aws"::equals).count() >= 2);
    }

    static List<String> calls() {
        // A missing or unreadable file counts as no calls, so await keeps polling instead of
        // failing.
        try {
            return Files.readAllLines(Path.of("emqx-edge/calls"));
        } catch (Exception e) {
            return List.of();
        }
    }

    static WebSocket connect(String sid, BlockingQueue<String> in) throws Exception {
        // Each text frame is queued and one more frame is requested. Returning null tells the
        // client the data can be released at once.
        return HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(ws + sid), new WebSocket.Listener() {
            public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
                in.add(data.toString());
                w.request(1);
                return null;
            }
        }).get(10, TimeUnit.SECONDS);
    }
}

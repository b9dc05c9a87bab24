/*
 * Boots the gateway once for all tests against a freshly seeded SQLite file, an embedded MQTT
 * broker and an MQTT client that plays the platform. The tests then drive it through down
 * messages, REST calls, a WebSocket and events posted straight to CollectManager. Results are read
 * from the up topic, CollectManager's status map, Quartz trigger states and the error_log table.
 * Every up message lands in one shared queue, and awaitUp discards what does not match, so each
 * test filters by predicate and first waits for the instance it needs instead of relying on test
 * order or on earlier messages.
 */
package com.jalrivia.os.gateway;

import static org.junit.jupiter.api.Assertions.*;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.driver.ConnectParam;
import com.jalrivia.os.driver.core.driver.DriverFunctions;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.driver.DeviceDriverBase;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.model.DriverInstanceStatusVO;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.job.ExitJob;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.DriverClassLoader;
import com.jalrivia.os.gateway.utils.DriverJarClassLoader;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import io.moquette.broker.Server;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.listeners.TriggerListenerSupport;

/**
 * Collecting with the MockAccess plug-in jar (target/work/driver/MockAccess.jar, copied by the pom):
 * the gateway of GatewayApplicationTest's start-up, configured before start with one product, two
 * devices and three driver instances (mock, slow = 1.5 s frame space, bad = connect params refused).
 */
class DriverCollectTest {

    /**
     * The gateway publishes on UP and takes commands from DOWN; the platform client does the
     * reverse.
     */
    static final String UP = "up/dev/edgegateway/init_dev_id";
    static final String DOWN = "down/dev/edgegateway/init_dev_id";
    /**
     * Thing model of model m1: two read-write attributes, a double from 0 to 1000000 and a text of
     * up to 64 characters, plus one service with no parameters.
     */
    static final String TSL = "{\"attributes\":["
            + "{\"identifier\":\"mock_double_attribute\",\"name\":\"d\",\"accessMode\":\"RW\",\"content\":{\"type\":\"DOUBLE\",\"min\":0,\"max\":1000000,\"step\":0}},"
            + "{\"identifier\":\"mock_text_attribute\",\"name\":\"t\",\"accessMode\":\"RW\",\"content\":{\"type\":\"TEXT\",\"length\":64}}],"
            + "\"services\":[{\"identifier\":\"mock_service\",\"name\":\"s\",\"inParams\":[],\"outParams\":[]}],\"events\":[]}";

    static Server broker;
    static MqttClient platform;
    /**
     * Filled by the MQTT callback thread with each up message parsed to a map, and drained by
     * awaitUp on the test thread.
     */
    static final BlockingQueue<Map<String, Object>> up = new LinkedBlockingQueue<>();
    static String http;
    static Scheduler scheduler;
    static CollectManager collectManager;
    /**
     * Thread-safe because the veto listener adds from a Quartz worker thread while await reads
     * from the test thread.
     */
    static final List<String> vetoedJobs = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Refuses any connect parameter and never initialises; found through the plug-in's class loader. */
    public static class BrokenDriver extends DeviceDriverBase {
        public BrokenDriver() { super("broken", null, null, "1.0.0", null, null, false, "broken", false); }
        public DriverFunctions initFunctions() { return null; }
        public List<ConnectParam> initConnectParams() { return null; }
        /**
         * Always -1, so every initialisation of a broken instance fails; inst_noinit depends on
         * this.
         */
        public int initial(InitialParam p) { return -1; }
        public int unInitial() { return 0; }
        /**
         * An empty list passes; inst_bad carries one parameter, so it gets the 'ip missing' result
         * that ends up in error_log.
         */
        public DriverResult checkConnectParams(List<ConnectParam> p) { return p.isEmpty() ? DriverResult.SUCCESS : new DriverResult(-1, "ip missing"); }
        public DriverResult checkFunction(ItemTypeEnum t, String n, String v) { return DriverResult.SUCCESS; }
        public boolean canPackage(TupleFrame f, TslAttributeAction a) { return false; }
        public DriverResult accessAttribute(TupleFrame f) { return DriverResult.SUCCESS; }
        public DriverResult accessService(TslServiceAction a) { return DriverResult.SUCCESS; }
    }

    @BeforeAll
    static void start() throws Exception {
        // Removing the file first keeps rows from an earlier run from clashing with the fixed keys
        // inserted below.
        File db = new File("jalrivia_gateway.db");
        Files.deleteIfExists(db.toPath());
        GatewayApplication.reInitTable();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath())) {
            insertMockDriver(c);
            // The broken driver shares file f_mock, so its class is loaded through the MockAccess
            // jar's loader and found in the parent. Package and class name join to
            // com.jalrivia.os.gateway.DriverCollectTest$BrokenDriver, the binary name of the
            // nested class.
            sql(c, DRIVER, "broken_1.0.0", "broken", "1.0.0", "Broken", "f_mock", "driver", "MockAccess.jar", null, "DEVICE", "com.jalrivia.os.gateway", "DriverCollectTest$BrokenDriver");
            // The last INSTANCE column is frame_space in milliseconds.
            sql(c, INSTANCE, "inst_slow", "mock_2.0.0", "slow", "{\"connectParams\":[]}", 1500);
            sql(c, INSTANCE, "inst_bad", "broken_1.0.0", "bad", "{\"connectParams\":[{\"name\":\"ip\"}]}", 0);
            // With no parameters this instance passes the connect check and fails only in initial.
            sql(c, INSTANCE, "inst_noinit", "broken_1.0.0", "noinit", "{\"connectParams\":[]}", 0);
            for (String dev : new String[]{"mockdev1", "mockdev2"}) {
                sql(c, "INSERT INTO dmc_device (dev_id, dev_name, product_key, enable) VALUES (?,?,?,1)", dev, dev, "mockpk");
            }
            // access_cycle is the poll period in milliseconds; service points carry none.
            String item = "INSERT INTO dmc_device_item_config (id, identifier, dev_id, identifier_name, type, driver_table_id, driver_instance_id, access_cycle, function_name, function_param, model_name) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            sql(c, item, "c1", "mock_double_attribute", "mockdev1", "d", "ATTRIBUTE", "mock_2.0.0", "inst_mock", 300, "模拟浮点固定值", "1", "m1");
            sql(c, item, "c2", "mock_text_attribute", "mockdev1", "t", "ATTRIBUTE", "mock_2.0.0", "inst_mock", 300, "模拟文本固定值", "2", "m1");
            sql(c, item, "c3", "mock_service", "mockdev1", "s", "SERVICE", "mock_2.0.0", "inst_mock", null, "模拟服务", "", "m1");
            // c4 polls every 100 ms on an instance that sends one frame per 1500 ms, so the
            // collect queue of 2 fills within a few cycles.
            sql(c, item, "c4", "mock_double_attribute", "mockdev2", "d", "ATTRIBUTE", "mock_2.0.0", "inst_slow", 100, "模拟浮点固定值", "1", "m1");
            // a point the gateway does not poll (no access cycle) must not keep the instance from starting
            sql(c, item, "c5", "mock_text_attribute", "mockdev2", "t", "ATTRIBUTE", "mock_2.0.0", "inst_slow", null, "模拟文本固定值", "2", "m1");
        }
        // One free port serves the broker, the platform client and the gateway's MQTT settings.
        int port = GatewayApplicationTest.freePort();
        broker = GatewayApplicationTest.startBroker(port);
        platform = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
        platform.connect();
        // The client subscribes before the gateway starts, so the gateway's first up messages are
        // not missed.
        platform.subscribe(UP, (topic, msg) -> up.add(JsonMapper.fromJsonToMap(new String(msg.getPayload(), StandardCharsets.UTF_8))));
        // server.port=0 lets the web server pick a free port. The login filter is off so REST
        // calls need no session, and a collect queue of 2 is what the full-queue test overflows.
        GatewayApplication.main(new String[]{"--server.port=0", "--mqtt.server-uri=tcp://127.0.0.1:" + port,
                "--gateway.mqtt-port=" + port, "--gateway.heart-beat-period=1", "--gateway.enable-login-filter=false",
                "--gateway.collect-queue-capacity=2",
                "--context.listener.classes=" + GatewayApplicationTest.Started.class.getName()});
        // local.server.port holds the port actually bound.
        http = "http://127.0.0.1:" + GatewayApplicationTest.context.getEnvironment().getProperty("local.server.port");
        scheduler = GatewayApplicationTest.context.getBean(Scheduler.class);
        collectManager = GatewayApplicationTest.context.getBean(CollectManager.class);
        // gateway RESTART ends the JVM through ExitJob: record it instead of running it
        scheduler.getListenerManager().addTriggerListener(new TriggerListenerSupport() {
            public String getName() { return "veto-exit"; }
            public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
                // The job class is compared exactly, so only ExitJob executions are vetoed and
                // recorded.
                boolean exit = context.getJobDetail().getJobClass() == ExitJob.class;
                if (exit) {
                    vetoedJobs.add(ExitJob.class.getSimpleName());
                }
                // Returning true makes Quartz skip this execution of the job.
                return exit;
            }
        });
    }

    @AfterAll
    static void stop() throws Exception {
        // Each resource may be missing if start failed part way, hence the null checks.
        if (GatewayApplicationTest.context != null) {
            GatewayApplicationTest.context.close();
        }
        if (platform != null && platform.isConnected()) {
            platform.disconnect();
        }
        if (broker != null) {
            broker.stopServer();
        }
    }

    @Test
    void collectsThroughThePluginJarOnEachCycle() throws Exception {
        // Waiting first keeps the test independent of which earlier test stopped or restarted
        // inst_mock.
        awaitRunning("inst_mock");
        // The driver object's class loader proves its class came from the plug-in jar, not from
        // the test class path.
        assertInstanceOf(DriverJarClassLoader.class, bean(DriverClassLoader.class).getDriverInstanceWrapperMap()
                .get("inst_mock").getDriverBase().getClass().getClassLoader());
        BlockingQueue<String> ws = new LinkedBlockingQueue<>();
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create(http.replace("http", "ws") + "/websocket/websocketAttributeKey-mockdev1"), new WebSocket.Listener() {
                    public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
                        ws.add(data.toString());
                        // The WebSocket API delivers one message per request; without this call
                        // the listener would see only the first.
                        w.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        try {
            // Matches only mockdev1 reports that carry a numeric double attribute, skipping
            // text-only reports and other devices.
            Predicate<Map<String, Object>> doubleOfDev1 = m -> "ATTR_UP".equals(m.get("operate"))
                    && "mockdev1".equals(data(m).get("devId")) && params(m).get("mock_double_attribute") instanceof Number;
            Map<String, Object> first = awaitUp(doubleOfDev1);
            assertEquals("mockpk", data(first).get("pk"));
            Map<String, Object> next = awaitUp(doubleOfDev1);
            // A second report with a later time shows the point is polled on each cycle, not sent
            // once.
            assertTrue((Long) data(next).get("time") > (Long) data(first).get("time"));
            String pushed = ws.poll(10, TimeUnit.SECONDS);
            assertNotNull(pushed, "no websocket push");
            assertEquals("mockdev1", JsonMapper.fromJsonToMap(pushed).get("devId"));
        } finally {
            // Aborted in finally so a failed assertion does not leave the socket open.
            socket.abort();
        }
        // Matched on the heartbeat's text because only its instance list is checked below.
        Map<String, Object> beat = awaitUp(m -> String.valueOf(m).contains("gatewayStatus") && String.valueOf(m).contains("inst_mock"));
        List<Map<String, Object>> instances = (List<Map<String, Object>>) params(beat).get("driverInstanceStatusVOList");
        // The int constant is boxed so that equals can compare it with the parsed Object.
        assertTrue(instances.stream().anyMatch(i -> "inst_mock".equals(i.get("id")) && Integer.valueOf(CollectManager.RUNNING).equals(i.get("runStatus"))));
        // DEV_STAT's data is a list of devices, and online arrives as the string 1.
        awaitUp(m -> "DEV_STAT".equals(m.get("operate"))
                && ((List<Map<String, Object>>) m.get("data")).stream().anyMatch(d -> "mockdev1".equals(d.get("devId")) && "mockpk".equals(d.get("pk")) && "1".equals(((Map<?, ?>) d.get("params")).get("online"))));
    }

    @Test
    void downCommandsWriteCallAndAnswerOnTheUpTopic() throws Exception {
        awaitRunning("inst_mock");
        down("ATTR_WRITE", 11, "mock_text_attribute", Map.of("mock_text_attribute", "written-by-mqtt"));
        // The reply is found by operateId alone among the other up traffic.
        Map<String, Object> res = awaitUp(m -> Integer.valueOf(11).equals(m.get("operateId")));
        assertEquals("ATTR_WRITE_RES", res.get("operate"));
        assertEquals(0, res.get("code"));
        // The written text reappearing in a later ATTR_UP shows the driver kept the value, not
        // just acknowledged it.
        awaitUp(m -> "ATTR_UP".equals(m.get("operate")) && "written-by-mqtt".equals(params(m).get("mock_text_attribute")));
        // two frames, one refused by the driver (write frames queue last in, first out, so it
        // usually runs first): the reply keeps its failure
        Map<String, Object> twoFrames = new LinkedHashMap<>();
        twoFrames.put("mock_text_attribute", "other-frame");
        twoFrames.put("mock_double_attribute", "not-a-number");
        down("ATTR_WRITE", 14, "mock_text_attribute", twoFrames);
        // Only a non-zero code is required, since which frame fails first is not fixed.
        assertNotEquals(0, awaitUp(m -> Integer.valueOf(14).equals(m.get("operateId"))).get("code"));

        down("SERVICE_DOWN", 12, "mock_service", Map.of());
        res = awaitUp(m -> Integer.valueOf(12).equals(m.get("operateId")));
        assertEquals("SERVICE_DOWN_RES", res.get("operate"));
        assertEquals(0, res.get("code"));
        // The service reply carries the driver's outputs in params.
        assertNotNull(params(res).get("out_double_service"));

        // An identifier absent from the TSL yields FUNCTION_NOT_EXIST, with the device id and
        // identifier in the message.
        down("SERVICE_DOWN", 13, "no_such_service", Map.of());
        res = awaitUp(m -> Integer.valueOf(13).equals(m.get("operateId")));
        assertEquals("SERVICE_DOWN_RES", res.get("operate"));
        assertEquals(ErrorCode.FUNCTION_NOT_EXIST.getCode(), res.get("code"));
        assertEquals("功能不存在 设备id：mockdev1, 功能标识符：no_such_service", res.get("message"));
    }

    @Test
    void gatewayControlStopsStartsRestartsInstanceAndGateway() throws Exception {
        awaitRunning("inst_mock");
        CacheCenter cache = bean(CacheCenter.class);
        // control sends a gatewayControl service call whose reply (operateId 99) is not awaited,
        // so its effects are polled instead.
        control("STOP", "inst_mock");
        // Stopping the instance also marks its device offline (0) in CacheCenter.
        await(() -> status("inst_mock") == CollectManager.STOPPED && cache.getDeviceStatusMap().get("mockdev1").getStatus() == 0);
        // The stopped instance's wrapper is dropped, so its driver object can no longer be
        // reached.
        assertFalse(bean(DriverClassLoader.class).getDriverInstanceWrapperMap().containsKey("inst_mock"));
        // a device command to a stopped instance: driver offline
        Map<String, Object> resp = post("/api/gateway/device/controlDevice", Map.of("id", "c2", "value", "x"));
        assertEquals(ErrorCode.GATEWAY_DRIVER_OFFLINE.getCode(), resp.get("code"));
        down("ATTR_WRITE", 15, "mock_text_attribute", Map.of("mock_text_attribute", "to-a-stopped-driver"));
        // The MQTT path reports the same offline code as REST.
        assertEquals(ErrorCode.GATEWAY_DRIVER_OFFLINE.getCode(), awaitUp(m -> Integer.valueOf(15).equals(m.get("operateId"))).get("code"));

        control("START", "inst_mock");
        awaitRunning("inst_mock");
        // Starting again brings the device back online (1).
        assertEquals(1, cache.getDeviceStatusMap().get("mockdev1").getStatus());
        // RESTART can pass through STOPPED and back to RUNNING between two polls, so a grown start
        // count, not the status, proves it ran.
        int starts = collectManager.getDriverInstanceStatusMap().get("inst_mock").getStartCount();
        control("RESTART", "inst_mock");
        await(() -> collectManager.getDriverInstanceStatusMap().get("inst_mock").getStartCount() > starts);
        awaitRunning("inst_mock");

        // Without an instance id the command applies to the whole collect manager, which empties
        // its status map.
        control("STOP", null);
        await(() -> collectManager.getStatus().get() == CollectManager.STOPPED && collectManager.getDriverInstanceStatusMap().isEmpty());
        control("START", null);
        await(() -> collectManager.getStatus().get() == CollectManager.RUNNING);
        // Both instances come back after a gateway START.
        awaitRunning("inst_mock");
        awaitRunning("inst_slow");

        control("RESTART", null);
        // Since the job never runs, its entry in vetoedJobs is the only sign the restart was
        // scheduled.
        await(() -> vetoedJobs.contains("ExitJob"));
    }

    @Test
    void restControlsTheDevice() throws Exception {
        awaitRunning("inst_mock");
        Map<String, Object> resp = post("/api/gateway/device/controlDevice", Map.of("id", "c2", "value", "written-by-rest"));
        assertEquals(0, resp.get("code"));
        // data true means the write was accepted.
        assertEquals(true, resp.get("data"));
        resp = post("/api/gateway/device/invokeService", Map.of("id", "c3", "inputs", Map.of()));
        assertNotNull(((Map<?, ?>) resp.get("data")).get("out_double_service"));
        // The deviceItem endpoints address a point by device id and identifier instead of by item
        // config id.
        resp = post("/api/gateway/deviceItem/setAttributeValue", Map.of("devId", "mockdev1", "identifier", "mock_text_attribute", "param", "written-by-item"));
        assertEquals(0, resp.get("code"));
        resp = post("/api/gateway/deviceItem/invokeService", Map.of("devId", "mockdev1", "identifier", "mock_service", "inputParams", Map.of()));
        assertNotNull(((Map<?, ?>) ((Map<?, ?>) resp.get("data")).get("outputParams")).get("out_double_service"));
        // An input that the TSL's empty inParams does not declare fails validation.
        resp = post("/api/gateway/deviceItem/invokeService", Map.of("devId", "mockdev1", "identifier", "mock_service", "inputParams", Map.of("nope", 1)));
        assertEquals(ErrorCode.DEVICE_SERVICE_VALUE_VALID_FAIL.getCode(), resp.get("code"));

        // Awaited, since the written value may not be readable at once.
        await(() -> String.valueOf(get("/api/gateway/deviceItem/getAttributeValue?devId=mockdev1&identifier=mock_text_attribute").get("data")).contains("written-by-item"));
        // batchAttributeValue returns one entry per requested device, each with its attributes.
        List<Map<String, Object>> batch = (List<Map<String, Object>>) get("/api/gateway/deviceItem/batchAttributeValue?devIds=mockdev1").get("data");
        assertEquals("mockdev1", batch.get(0).get("devId"));
        assertTrue(String.valueOf(batch.get(0).get("deviceAttributes")).contains("mock_double_attribute"));
    }

    @Test
    void refusedConnectParamsLogAnErrorAndLeaveTheInstanceStopped() throws Exception {
        awaitRunning("inst_mock");
        // Refused connect params keep inst_bad from getting a wrapper or a status entry.
        assertFalse(bean(DriverClassLoader.class).getDriverInstanceWrapperMap().containsKey("inst_bad"));
        assertNull(collectManager.getDriverInstanceStatusMap().get("inst_bad"));
        // The error row's module name is connectParams_ followed by the instance id.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:jalrivia_gateway.db");
             ResultSet rs = c.createStatement().executeQuery("SELECT content FROM error_log WHERE module_name = 'connectParams_inst_bad'")) {
            assertTrue(rs.next(), "no error-log row");
            // The row's content includes the driver's own message from checkConnectParams.
            assertTrue(rs.getString(1).contains("ip missing"));
        }
    }

    @Test
    void fullQueuePausesCollectionUntilTheQueueDrains() throws Exception {
        awaitRunning("inst_slow");
        // 100 ms cycle against a 1.5 s frame space and a queue of 2: the trigger pauses, then resumes
        await(() -> collectTriggerStates().contains(Trigger.TriggerState.PAUSED));
        await(() -> !collectTriggerStates().contains(Trigger.TriggerState.PAUSED));
        // A later report of mockdev2 shows collection went on after the pause.
        awaitUp(m -> "ATTR_UP".equals(m.get("operate")) && "mockdev2".equals(data(m).get("devId")));
    }

    @Test
    void anOnlineReportDoesNotAddASecondTrigger() throws Exception {
        awaitRunning("inst_mock");
        // Triggers in COLLECT_GROUP are counted before and after the event.
        int triggers = scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals("COLLECT_GROUP")).size();
        CollectEvent online = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_ONLINE);
        online.setStrParam("inst_mock");
        // get blocks until the event has been handled, so the count below sees its effect.
        collectManager.postEvent(online).get(10, TimeUnit.SECONDS);
        assertEquals(triggers, scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals("COLLECT_GROUP")).size());
    }

    @Test
    void stopEndsTheCollectThreadOfAnInstanceWaitingForReload() throws Exception {
        // inst_noinit gets a collect thread even though its driver never initialises.
        await(() -> collectThreadAlive("noinit"));
        // a driver's reload report marks the thread ERROR; its re-init fails, so it stays so
        CollectEvent reload = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD);
        reload.setStrParam("inst_noinit");
        collectManager.postEvent(reload).get(10, TimeUnit.SECONDS);
        CollectEvent stop = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_STOP);
        stop.setStrParams(new String[]{"inst_noinit"});
        long begin = System.currentTimeMillis();
        // Stop must finish well inside the 30 s wait; taking 10 s or more counts as waiting out
        // the uninit timeout.
        collectManager.postEvent(stop).get(30, TimeUnit.SECONDS);
        assertTrue(System.currentTimeMillis() - begin < 10_000, "stop waited for the uninit timeout");
        // The thread itself must end, not only the stop call return.
        await(() -> !collectThreadAlive("noinit"));
    }

    static boolean collectThreadAlive(String instanceName) {
        // Collect threads are found by the name collect-thread- plus the instance name, for
        // example collect-thread-noinit.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("collect-thread-" + instanceName));
    }

    // ---- helpers

    static <T> T bean(Class<T> type) {
        return GatewayApplicationTest.context.getBean(type);
    }

    /**
     * Column order for the sql helper's arguments; the last two name the class the driver loads.
     */
    static final String DRIVER = "INSERT INTO dmc_gateway_driver (id, driver_id, version, file_name, file_id, file_path, jar_name, driver_detail, driver_type, package_name, clz_name) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    static final String INSTANCE = "INSERT INTO dmc_gateway_driver_instance (id, driver_table_id, name, connect_params, frame_space) VALUES (?,?,?,?,?)";

    /** The MockAccess plug-in jar as driver mock_2.0.0 with instance inst_mock, and product mockpk of model m1 (TSL). */
    static void insertMockDriver(Connection c) throws Exception {
        // Resolved against the working directory; the absolute path is stored in
        // dmc_file.real_path.
        File jar = new File("driver/MockAccess.jar").getAbsoluteFile();
        String desc;
        try (ZipFile zip = new ZipFile(jar)) {
            // driverDescription.json inside the jar supplies driverId, packageName and clzName,
            // and its full text goes in as driver_detail.
            desc = new String(zip.getInputStream(zip.getEntry("driverDescription.json")).readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, Object> detail = JsonMapper.fromJsonToMap(desc);
        sql(c, "INSERT INTO dmc_file (file_id, file_name, file_path, real_path) VALUES (?,?,?,?)", "f_mock", jar.getName(), "driver", jar.getPath());
        sql(c, DRIVER, "mock_2.0.0", detail.get("driverId"), "2.0.0", "MockAccess", "f_mock", "driver", jar.getName(), desc, "DEVICE", detail.get("packageName"), detail.get("clzName"));
        // inst_mock has no connect params and no frame space.
        sql(c, INSTANCE, "inst_mock", "mock_2.0.0", "mock", "{\"connectParams\":[]}", 0);
        sql(c, "INSERT INTO dmc_product (product_key, product_name, model_name) VALUES (?,?,?)", "mockpk", "mock", "m1");
        // The product's model m1 carries the TSL above.
        sql(c, "INSERT INTO dmc_device_model (product_key, model_name, tsl) VALUES (?,?,?)", "mockpk", "m1", TSL);
    }

    static void sql(Connection c, String sql, Object... args) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are 1-based, so argument i binds to position i + 1.
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    static Map<String, Object> data(Map<String, Object> msg) {
        Object data = msg.get("data");
        // Some operations, such as DEV_STAT, send data as a list; the first element is then used.
        return (Map<String, Object>) (data instanceof List ? ((List<?>) data).get(0) : data);
    }

    static Map<String, Object> params(Map<String, Object> msg) {
        Object params = data(msg).get("params");
        // Missing params become an empty map so predicates can call get without a null check.
        return params == null ? Map.of() : (Map<String, Object>) params;
    }

    static Map<String, Object> awaitUp(Predicate<Map<String, Object>> match) throws InterruptedException {
        // Waits up to 20 s, polling every 200 ms; each message that does not match is dropped for
        // good.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Map<String, Object> msg = up.poll(200, TimeUnit.MILLISECONDS);
            if (msg != null && match.test(msg)) {
                return msg;
            }
        }
        // fail is generic in its return type, so it can end the method as a return.
        return fail("no matching message on " + UP);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The deadline is checked only while the condition is false, in 50 ms steps.
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not reached");
            Thread.sleep(50);
        }
    }

    static int status(String instanceId) {
        DriverInstanceStatusVO vo = collectManager.getDriverInstanceStatusMap().get(instanceId);
        // -1 marks an instance with no status entry.
        return vo == null ? -1 : vo.getRunStatus();
    }

    static void awaitRunning(String instanceId) throws InterruptedException {
        await(() -> status(instanceId) == CollectManager.RUNNING);
    }

    static List<Trigger.TriggerState> collectTriggerStates() {
        try {
            List<Trigger.TriggerState> states = new java.util.ArrayList<>();
            for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.triggerGroupEquals("COLLECT_GROUP"))) {
                // Only triggers whose job data names inst_slow count, since other instances'
                // triggers share the group.
                if ("inst_slow".equals(scheduler.getTrigger(key).getJobDataMap().get("instanceId"))) {
                    states.add(scheduler.getTriggerState(key));
                }
            }
            return states;
        } catch (Exception e) {
            // Wrapped as unchecked so the method can be used inside BooleanSupplier lambdas.
            throw new IllegalStateException(e);
        }
    }

    static void down(String operate, long operateId, String identifier, Map<String, Object> params) throws Exception {
        // Every down command targets mockdev1 of product mockpk.
        Map<String, Object> data = Map.of("pk", "mockpk", "devId", "mockdev1", "identifier", identifier, "params", params);
        // Published with QoS 1 and not retained.
        platform.publish(DOWN, JsonMapper.toNonNullJson(Map.of("operate", operate, "operateId", operateId, "data", data)).getBytes(StandardCharsets.UTF_8), 1, false);
    }

    static void control(String command, String instanceId) throws Exception {
        // Map.of rejects null values, so the instance id is left out rather than set to null.
        Map<String, Object> params = instanceId == null ? Map.of("command", command) : Map.of("command", command, "driverInstanceId", instanceId);
        down("SERVICE_DOWN", 99, "gatewayControl", params);
    }

    static Map<String, Object> post(String path, Object body) {
        return send(HttpRequest.newBuilder(URI.create(http + path)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(JsonMapper.toNonNullJson(body))).build());
    }

    static Map<String, Object> get(String path) {
        return send(HttpRequest.newBuilder(URI.create(http + path)).GET().build());
    }

    static Map<String, Object> send(HttpRequest request) {
        try {
            // Every response body is parsed as a JSON object with code and data; failures are
            // wrapped so get can run inside await's lambda.
            return JsonMapper.fromJsonToMap(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

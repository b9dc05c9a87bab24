/*
 * Runs the gateway's remote update path end to end. A Moquette broker carries commands from a Paho
 * client that plays the platform, and UpdatePlatform serves the update files over HTTP. start()
 * wipes update leftovers and the SQLite database, then boots GatewayApplication against that
 * broker. Every message the gateway publishes on its up topic is parsed into a map and queued in
 * up, which awaitUpdateEnd and awaitCollecting drain by polling. Each update test first calls
 * serve so the gateway downloads from the server just started. All tests share one context, one
 * database file and the update folders in the working directory.
 */
package com.jalrivia.os.gateway;

import static com.jalrivia.os.gateway.DriverCollectTest.data;
import static org.junit.jupiter.api.Assertions.*;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.enums.UpdateFileType;
import com.jalrivia.os.gateway.entity.DownloadTask;
import com.jalrivia.os.gateway.service.DownloadTaskService;
import com.jalrivia.os.gateway.utils.RecoverUtil;
import com.jalrivia.stub.update.UpdatePlatform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.moquette.broker.Server;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Updates of a fresh gateway (GatewayApplicationTest's start-up, empty DB) from the platform stand-in
 * stubs/update-platform: it serves the files over HTTP and publishes the gatewayUpgrade command.
 */
class GatewayUpdateTest {

    /**
     * The gateway's own product key and device id: the platform client subscribes only to
     * up/dev/PK/DEV and publishes each update to the same pair.
     */
    static final String PK = "edgegateway", DEV = "init_dev_id";
    /**
     * The dmc_gateway_driver id the first test expects once MOCK_JAR is installed as version
     * 2.0.0.
     */
    static final String MOCK_DRIVER = "fd31e464ef7c4e2981450734421efa3f_2.0.0";
    static final Path MOCK_JAR = Path.of("driver/MockAccess.jar");
    /**
     * Resolved from the basedir system property, falling back to ../.. when it is unset, so the
     * path depends on where the build runs the tests.
     */
    static final Path MOCK_CONFIG = Path.of(System.getProperty("basedir", "../.."), "../stubs/update-platform/mock-config");

    static Server broker;
    static MqttClient platform;
    /**
     * Filled by the MQTT callback thread and drained by polling from the test thread; messages one
     * test does not consume stay queued for the next.
     */
    static final BlockingQueue<Map<String, Object>> up = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        // Update leftovers are removed before the database, so the gateway starts with neither
        // pending update files nor old tables.
        cleanUpdateFiles();
        Files.deleteIfExists(Path.of("jalrivia_gateway.db"));
        int port = GatewayApplicationTest.freePort();
        broker = GatewayApplicationTest.startBroker(port);
        platform = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
        platform.connect();
        // Subscribing before main means no report published during start-up is missed.
        platform.subscribe("up/dev/" + PK + "/" + DEV, (topic, msg) -> up.add(JsonMapper.fromJsonToMap(new String(msg.getPayload(), StandardCharsets.UTF_8))));
        // server.port=0 lets the web server pick a free port; Started is registered as a context
        // listener, and GatewayApplicationTest.context is what stop() closes and the download
        // tests take beans from.
        GatewayApplication.main(new String[]{"--server.port=0", "--mqtt.server-uri=tcp://127.0.0.1:" + port,
                "--gateway.mqtt-port=" + port, "--context.listener.classes=" + GatewayApplicationTest.Started.class.getName()});
    }

    @AfterAll
    static void stop() throws Exception {
        // The gateway is closed first, then the platform client and the broker, and only then are
        // the update files deleted.
        if (GatewayApplicationTest.context != null) {
            GatewayApplicationTest.context.close();
        }
        if (platform != null && platform.isConnected()) {
            platform.disconnect();
        }
        if (broker != null) {
            broker.stopServer();
        }
        cleanUpdateFiles();
    }

    @Test
    void driverAndConfigUpdateEndsWithTheGatewayCollectingAndABrokenConfigIsRolledBack() throws Exception {
        try (UpdatePlatform files = serve(null)) {
            // Installs MockAccess.jar as driver version 2.0.0 (the third argument being 1.0.0)
            // together with the mock configuration, under operate id 901; awaitUpdateEnd matches
            // on that same id.
            files.driver(MOCK_JAR, "2.0.0", "1.0.0").config(MOCK_CONFIG).publish(platform, PK, DEV, 901);
            List<Map<String, Object>> reports = awaitUpdateEnd(901);
            // The supplier prints all collected reports if any of them is at ERROR level.
            assertTrue(reports.stream().noneMatch(r -> "ERROR".equals(r.get("messageLevel"))), reports::toString);
        }
        // Queries the gateway's database file directly to see the installed driver row.
        assertEquals(1, count("SELECT count(*) FROM dmc_gateway_driver WHERE id = '" + MOCK_DRIVER + "'"));
        awaitCollecting();

        // the same configuration with a broken line: the tables were already emptied when it fails
        Path broken = Files.createTempDirectory("broken").resolve("mock-config");
        FileUtils.copyDirectory(MOCK_CONFIG.toFile(), broken.toFile());
        // Appending "{broken" makes deviceItemConfig.json invalid JSON, so the configuration
        // import fails partway.
        Files.writeString(broken.resolve("deviceItemConfig.json"), "{broken\n", StandardOpenOption.APPEND);
        try (UpdatePlatform files = serve(null)) {
            files.config(broken).publish(platform, PK, DEV, 902);
            List<Map<String, Object>> reports = awaitUpdateEnd(902);
            assertTrue(reports.stream().anyMatch(r -> String.valueOf(r.get("updateInfo")).startsWith("更新出错,数据已自动回滚")), reports::toString);
        }
        // The two item-config rows for mockdev1 from the first update are back, showing the
        // rollback restored the emptied tables.
        assertEquals(2, count("SELECT count(*) FROM dmc_device_item_config WHERE dev_id = 'mockdev1'"));
        // rollback_log.txt is written in the working directory; cleanUpdateFiles removes it at
        // teardown.
        assertTrue(new File("rollback_log.txt").exists());
        awaitCollecting();
    }

    @Test
    void aFileThatFailsTheMd5CheckIsNotInstalled() throws Exception {
        Path dir = Files.createTempDirectory("served");
        // A baseline count rather than a fixed number, so the check holds whether or not the other
        // update test ran first.
        long drivers = count("SELECT count(*) FROM dmc_gateway_driver");
        try (UpdatePlatform files = serve(dir)) {
            files.driver(MOCK_JAR, "2.0.1", "1.0.0");
            // the file changes on the server after the platform took its MD5
            Files.write(dir.resolve("MockAccess.jar"), new byte[]{1}, StandardOpenOption.APPEND);
            files.publish(platform, PK, DEV, 903);
            List<Map<String, Object>> reports = awaitUpdateEnd(903);
            assertTrue(reports.stream().anyMatch(r -> "ERROR".equals(r.get("messageLevel"))
                    && String.valueOf(r.get("updateInfo")).startsWith("准备数据出错")), reports::toString);
        }
        // No driver row was added, and the download folder and updateIndexFile were cleared.
        assertEquals(drivers, count("SELECT count(*) FROM dmc_gateway_driver"));
        assertFalse(new File("download_dir").exists());
        assertFalse(new File("updateIndexFile").exists());
    }

    @Test
    void aBrokenOffDownloadIsResumedFromWhereItStopped() throws Exception {
        Path dir = Files.createTempDirectory("served");
        byte[] content = new byte[100_000];
        // A fixed seed gives the same 100,000 bytes on every run.
        new Random(7).nextBytes(content);
        Files.write(dir.resolve("big.bin"), content);
        String md5 = DigestUtils.md5Hex(content);
        File local = new File("download_dir/resume/big.bin");
        DownloadTaskService service = GatewayApplicationTest.context.getBean(DownloadTaskService.class);
        try (UpdatePlatform files = serve(dir)) {
            String url = "http://127.0.0.1:" + files.port() + UpdatePlatform.DOWNLOAD_PATH + "big.bin";
            // The next response is cut after 30,000 of the 100,000 bytes.
            files.cutNextDownloadAfter(30_000);
            DownloadTask first = service.breakPointDownload(UpdateFileType.CONFIG, url, md5, local.getPath());
            // The first call stops at the cut: 30,000 bytes recorded and a status other than 1,
            // the status the second, completed download reports.
            assertEquals(30_000L, first.getDownloaded());
            assertNotEquals(1, first.getStatus());
            DownloadTask second = service.breakPointDownload(UpdateFileType.CONFIG, url, md5, local.getPath());
            // Range headers the server received: none on the first request, then bytes=30000- so
            // the second download continued from offset 30,000 instead of starting over.
            assertEquals(Arrays.asList(null, "bytes=30000-"), files.ranges());
            assertEquals(1, second.getStatus());
        } finally {
            // The assembled local file must hash to the MD5 of the original content.
            assertEquals(md5, DigestUtils.md5Hex(Files.readAllBytes(local.toPath())));
            FileUtils.deleteDirectory(new File("download_dir"));
        }
    }

    @Test
    void aDownloadCutJustBeforeItsEndIsResumedToo() throws Exception {
        Path dir = Files.createTempDirectory("served");
        byte[] content = new byte[100_000];
        Files.write(dir.resolve("big.bin"), content);
        File local = new File("download_dir/resume/big.bin");
        DownloadTaskService service = GatewayApplicationTest.context.getBean(DownloadTaskService.class);
        try (UpdatePlatform files = serve(dir)) {
            String url = "http://127.0.0.1:" + files.port() + UpdatePlatform.DOWNLOAD_PATH + "big.bin";
            files.cutNextDownloadAfter(99_600);
            // 99,600 of 100,000 bytes is 99.6%, and the task reports 99, so a cut this close to
            // the end still leaves the download unfinished.
            assertEquals(99, service.breakPointDownload(UpdateFileType.CONFIG, url, DigestUtils.md5Hex(content), local.getPath()).getProgress());
            service.breakPointDownload(UpdateFileType.CONFIG, url, DigestUtils.md5Hex(content), local.getPath());
            // The second call resumes from offset 99,600, fetching only the last 400 bytes.
            assertEquals(Arrays.asList(null, "bytes=99600-"), files.ranges());
        } finally {
            FileUtils.deleteDirectory(new File("download_dir"));
        }
    }

    @Test
    void anUnfinishedUpdateIsRolledBackIntoTheDriverFoldersAtTheNextStart() throws Exception {
        cleanUpdateFiles();
        // Builds the backup layout recovery reads: bakup/driver and bakup/driver_config, each
        // holding one instance folder.
        FileUtils.writeStringToFile(new File("bakup/driver/rolled/Rolled.jar"), "jar", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File("bakup/driver_config/inst_rolled/a.conf"), "conf", StandardCharsets.UTF_8);
        // updateIndexFile marks an update as unfinished; recover() is expected to act on it and
        // then delete it.
        new File("updateIndexFile").createNewFile();
        try {
            // Called directly, as at a gateway start, without any update being run.
            RecoverUtil.recover();
            assertTrue(new File("driver/rolled/Rolled.jar").exists());
            assertTrue(new File("driver_config/inst_rolled/a.conf").exists());
            assertFalse(new File("updateIndexFile").exists());
        } finally {
            // Removes the restored folders so they do not stay in the real driver and
            // driver_config directories.
            FileUtils.deleteDirectory(new File("driver/rolled"));
            FileUtils.deleteDirectory(new File("driver_config/inst_rolled"));
            cleanUpdateFiles();
        }
    }

    // ---- helpers

    /** Starts the stand-in and points the gateway's platform address (system_config host/port) at it. */
    static UpdatePlatform serve(Path dir) throws Exception {
        // Port 0 makes the server take a free port, which files.port() then reports.
        UpdatePlatform files = new UpdatePlatform(0, dir);
        // Opens the same SQLite file the running gateway uses; row id 1 holds the platform host
        // and port.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:jalrivia_gateway.db")) {
            c.createStatement().executeUpdate("UPDATE system_config SET host = '127.0.0.1', port = " + files.port() + " WHERE id = 1");
        }
        return files;
    }

    /**
     * Waits up to 30 s for an ATTR_UP report whose data has devId mockdev1 and a
     * mock_double_attribute value, showing the MockAccess driver is collecting.
     */
    static void awaitCollecting() throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        Map<String, Object> data = Map.of();
        while (!("mockdev1".equals(data.get("devId")) && ((Map<?, ?>) data.get("params")).get("mock_double_attribute") != null)) {
            assertTrue(System.currentTimeMillis() < end, "not collecting");
            Map<String, Object> msg = up.poll(200, TimeUnit.MILLISECONDS);
            // Any other message is consumed and discarded, and data is reset to an empty map so
            // the loop test fails for it.
            data = msg != null && "ATTR_UP".equals(msg.get("operate")) ? data(msg) : Map.of();
        }
    }

    /** The update's progress reports (gatewayUpgradeStatusUp params) up to its last one. */
    static List<Map<String, Object>> awaitUpdateEnd(long operateId) throws InterruptedException {
        // Collects reports for one operate id for up to 60 s; messages for other ids or other
        // operations are consumed and dropped.
        List<Map<String, Object>> reports = new ArrayList<>();
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            Map<String, Object> msg = up.poll(200, TimeUnit.MILLISECONDS);
            // A loose text match on the whole message; operateId is compared as a long because a
            // parsed JSON number can come back as Integer or Long.
            if (msg != null && String.valueOf(msg).contains("gatewayUpgradeStatusUp")
                    && Long.valueOf(operateId).equals(((Number) msg.get("operateId")).longValue())) {
                Map<String, Object> params = (Map<String, Object>) data(msg).get("params");
                reports.add(params);
                // The report with this exact updateInfo text is the last one of an update, so
                // collection stops there.
                if ("更新执行结束".equals(params.get("updateInfo"))) {
                    return reports;
                }
            }
        }
        // fail throws, and its generic return type lets it stand as the method's return value.
        return fail("the update did not end: " + reports);
    }

    /**
     * Expects a query returning one row with one numeric column, such as count(*).
     */
    static long count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:jalrivia_gateway.db"); ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    static void cleanUpdateFiles() throws Exception {
        // deleteQuietly handles both files and folders and ignores any that are missing.
        for (String f : new String[]{"bakup", "download_dir", "updateIndexFile", "downloadIndexFile", "rollback_log.txt"}) {
            FileUtils.deleteQuietly(new File(f));
        }
    }
}

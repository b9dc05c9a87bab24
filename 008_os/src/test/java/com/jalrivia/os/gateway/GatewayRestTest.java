/*
 * Exercises the gateway's REST API end to end. start builds a fresh database with reInitTable and
 * seeds it over JDBC with a login user, two products in group0 and one thing model. It then starts
 * the gateway through main against an embedded broker and logs in for a session token. Each test
 * calls routes under /api/gateway through the shared cookie-keeping client, sending that token. It
 * checks the JSON envelope's code and data through ok and assertFail. All tests share one database
 * and one running gateway, so each works on its own device ids (rdev1 to rdev5), group ids and
 * names. Some state the API does not create, such as drivers and log rows, is inserted directly
 * over JDBC.
 */
package com.jalrivia.os.gateway;

import static com.jalrivia.os.driver.core.exception.ErrorCode.*;
import static com.jalrivia.os.gateway.DriverCollectTest.sql;
import static org.junit.jupiter.api.Assertions.*;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import io.moquette.broker.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;

/**
 * The REST API of the 13 controllers on the running gateway (GatewayApplicationTest's start-up, login filter
 * on), through a session opened by the login route with a user row made as the README tells.
 */
class GatewayRestTest {

    /**
     * A thing model with one attribute: temp, a read-write DOUBLE limited to 0..100 and named t.
     * The device item test relies on this range (500 is refused, 5 accepted) and on the name t.
     */
    static final String TSL = "{\"attributes\":[{\"identifier\":\"temp\",\"name\":\"t\",\"accessMode\":\"RW\","
            + "\"content\":{\"type\":\"DOUBLE\",\"min\":0,\"max\":100,\"step\":0}}],\"services\":[],\"events\":[]}";
    static Server broker;
    /**
     * Base URL including the /api/gateway prefix. It is built once the web server's chosen port is
     * known.
     */
    static String api;
    /**
     * Session token from the admin login in start. call always sends it, and send sends it only
     * when it is passed explicitly.
     */
    static String token;
    /**
     * Keeps the cookies set by the login. The login test shows that a token is accepted only from
     * the client that holds the matching cookies.
     */
    static final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    @BeforeAll
    static void start() throws Exception {
        // The file is deleted and reInitTable recreates the schema before anything is inserted.
        // The gateway is started only after the inserts, so it reads these rows.
        Files.deleteIfExists(new File("jalrivia_gateway.db").toPath());
        GatewayApplication.reInitTable();
        try (Connection c = db()) {
            // The stored password is the MD5 hex of the plain password followed by the salt, so
            // the login in start, which sends the plain password, matches this row.
            sql(c, "INSERT INTO user (username, password, salt) VALUES (?,?,?)", "admin", DigestUtils.md5DigestAsHex("pw1salt9".getBytes()), "salt9");
            for (String pk : new String[]{"restpk00001", "restpk00002"}) {
                // Both products use group0 and model m1. restpk00001 gets a model row below, and
                // restpk00002 is left without one for deviceModelsCrud to create.
                sql(c, "INSERT INTO dmc_product (product_key, product_name, group_id, model_name, connect_type) VALUES (?,?,'group0','m1','DIRECTLY_DEVICE')", pk, pk);
            }
            sql(c, "INSERT INTO dmc_device_model (product_key, model_name, tsl) VALUES ('restpk00001','m1',?)", TSL);
        }
        int port = GatewayApplicationTest.freePort();
        broker = GatewayApplicationTest.startBroker(port);
        GatewayApplication.main(new String[]{"--server.port=0", "--mqtt.server-uri=tcp://127.0.0.1:" + port,
                "--gateway.mqtt-port=" + port, "--context.listener.classes=" + GatewayApplicationTest.Started.class.getName()});
        // local.server.port holds the port actually bound for server.port=0. It can be read only
        // after main has returned and Started has stored the context.
        api = "http://127.0.0.1:" + GatewayApplicationTest.context.getEnvironment().getProperty("local.server.port") + "/api/gateway";
        // The login route returns the token as data; if this fails, every test of the class fails
        // with it.
        token = (String) ok("POST", "/system/login?username=admin&password=pw1", null);
    }

    @AfterAll
    static void stop() throws Exception {
        // The context is the static one in GatewayApplicationTest that every gateway test class
        // shares, so it is closed along with this class's broker.
        if (GatewayApplicationTest.context != null) {
            GatewayApplicationTest.context.close();
        }
        if (broker != null) {
            broker.stopServer();
        }
    }

    @Test
    void loginOpensTheApiAndLogoutClosesIt() throws Exception {
        // Without the token header the login filter answers with HTTP 401 rather than with a JSON
        // error code.
        assertEquals(401, send("GET", "/deviceGroup", null, null).statusCode());
        // A wrong password is not a 401: the route answers 200 with LOGIN_FAILED in the body,
        // which call reads.
        assertEquals(LOGIN_FAILED.getCode(), call("POST", "/system/login?username=admin&password=wrong", null).get("code"));
        // A second client with its own cookie store logs in and gets a token of its own.
        HttpClient other = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        String own = (String) JsonMapper.fromJsonToMap(other.send(request("POST", "/system/login?username=admin&password=pw1", null, null),
                HttpResponse.BodyHandlers.ofString()).body()).get("data");
        // The first client's token is refused on the second client, so a token works only together
        // with the cookies of the client that obtained it.
        assertEquals(401, other.send(request("GET", "/deviceGroup", null, token), HttpResponse.BodyHandlers.ofString()).statusCode());
        assertEquals(200, other.send(request("GET", "/deviceGroup", null, own), HttpResponse.BodyHandlers.ofString()).statusCode());
        // Logging out ends only the second client's session, and the last request shows that the
        // first client's session still works.
        assertEquals(200, other.send(request("POST", "/system/logout", null, own), HttpResponse.BodyHandlers.ofString()).statusCode());
        assertEquals(401, other.send(request("GET", "/deviceGroup", null, own), HttpResponse.BodyHandlers.ofString()).statusCode());
        assertEquals(200, send("GET", "/deviceGroup", null, token).statusCode());
    }

    @Test
    void devicesCreateUpdateSwitchPageAndDelete() throws Exception {
        // Left without its closing brace, so each case can append fields before closing the
        // object.
        String dev = "{\"devId\":\"rdev1\",\"devName\":\"rdev1\",\"productKey\":\"restpk00001\",\"secret\":\"s000000000000001\"";
        // Both a missing productKey and a client-supplied id make create answer PARAM_ERROR.
        assertFail(PARAM_ERROR, "POST", "/device", dev.replace("\"productKey\":\"restpk00001\",", "") + "}");
        assertFail(PARAM_ERROR, "POST", "/device", dev + ",\"id\":5}");
        ok("POST", "/device", dev + "}");
        Map<String, Object> full = ok("GET", "/device/rdev1", null);
        assertEquals(false, full.get("online"));
        // Getting a device also returns its product's thing model, so the attribute defined in TSL
        // comes back under tsl.attributes.
        assertEquals("temp", ((List<Map<String, Object>>) ((Map<String, Object>) full.get("tsl")).get("attributes")).get(0).get("identifier"));
        // The full create body, with productKey, is refused on update, while the next body without
        // productKey is accepted.
        assertFail(PARAM_ERROR, "PUT", "/device", dev + "}");
        ok("PUT", "/device", "{\"devId\":\"rdev1\",\"devName\":\"renamed\",\"secret\":\"s000000000000001\"}");
        ok("PUT", "/device/switch", "{\"devId\":\"rdev1\",\"enable\":false}");
        List<Map<String, Object>> batch = ok("GET", "/device/batch?devIds=rdev1", null);
        assertEquals(false, batch.get(0).get("enable"));
        assertEquals("restpk00001", batch.get(0).get("productKey"));
        // The page filters by devName, and rdev1 was renamed to renamed, so exactly one record
        // matches.
        Map<String, Object> page = ok("GET", "/device/page?devName=renamed&size=5", null);
        assertEquals(1, page.get("total"));
        assertEquals("renamed", ((List<Map<String, Object>>) page.get("records")).get(0).get("devName"));
        ok("DELETE", "/device/rdev1", null);
        // After the delete, looking the device up answers DEVICE_NOT_FOUND.
        assertFail(DEVICE_NOT_FOUND, "GET", "/device/rdev1", null);
        // A device whose detail carries a 100-character remark is accepted; rdev5 is left in the
        // database.
        ok("POST", "/device", dev.replace("rdev1", "rdev5") + ",\"detail\":{\"remark\":\"" + "r".repeat(100) + "\"}}");
    }

    @Test
    void deviceDebugRoutesUnzipAndReadFiles() throws Exception {
        // The zip is written inside the working directory, because the routes refuse paths outside
        // it, as the last two calls show.
        File zip = new File("rest-test.zip").getAbsoluteFile();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry("a/b.txt"));
            out.write("zipped".getBytes(StandardCharsets.UTF_8));
        }
        File dest = new File("rest-unzip").getAbsoluteFile();
        ok("GET", "/device/unzip?charset=UTF-8&srcPath=" + enc(zip.getPath()) + "&destDir=" + enc(dest.getPath()), null);
        assertEquals("zipped", ok("GET", "/device/readFile?charset=UTF-8&srcPath=" + enc(new File(dest, "a/b.txt").getPath()), null));
        // paths outside the working directory are refused
        assertFail(INPUT_PARAM_ILLEGAL, "GET", "/device/readFile?charset=UTF-8&srcPath=" + enc(new File("../../pom.xml").getAbsolutePath()), null);
        // A relative destDir that climbs out of the working directory is refused in the same way
        // as an absolute source path outside it.
        assertFail(INPUT_PARAM_ILLEGAL, "GET", "/device/unzip?charset=UTF-8&srcPath=" + enc(zip.getPath()) + "&destDir=" + enc("../unzip-outside"), null);
    }

    @Test
    void deviceModelsCrud() throws Exception {
        // restpk00002 has no model after start, so this create succeeds, while a product key with
        // no product row gives PRODUCT_NOT_EXISTED.
        String model = "{\"productKey\":\"restpk00002\",\"modelName\":\"m1\",\"tsl\":" + TSL + "}";
        assertFail(PRODUCT_NOT_EXISTED, "POST", "/deviceModel", model.replace("restpk00002", "nopk0000000"));
        ok("POST", "/deviceModel", model);
        // Inserts a remark field before tsl in the same body, so the update changes only the
        // remark.
        ok("PUT", "/deviceModel", model.replace("\"tsl\"", "\"remark\":\"r2\",\"tsl\""));
        Map<String, Object> got = ok("GET", "/deviceModel/restpk00002/m1", null);
        assertEquals("r2", got.get("remark"));
        // Listing by product key finds just this one model, since start gave restpk00002 none.
        assertEquals(1, ((Map<String, Object>) ok("GET", "/deviceModel?productKey=restpk00002", null)).get("total"));
        // restpk00002 was seeded with model_name m1, so deleting model m1 is refused while the
        // product names it.
        assertFail(DEVICE_MODEL_BOUND_BY_PRODUCT, "DELETE", "/deviceModel/restpk00002/m1", null);
    }

    @Test
    void deviceItemConfigsAndAttributeValues() throws Exception {
        ok("POST", "/device", "{\"devId\":\"rdev2\",\"devName\":\"rdev2\",\"productKey\":\"restpk00001\",\"secret\":\"s000000000000001\"}");
        // An identifier absent from the TSL is refused, and a default of 500 lies outside temp's
        // 0..100 range.
        assertFail(DEVICE_MODEL_TYPE_ABILITIES_NOT_FOUND, "POST", "/deviceItem/config/add", "{\"devId\":\"rdev2\",\"identifier\":\"nope\",\"type\":\"ATTRIBUTE\"}");
        assertFail(DEVICE_ATTRIBUTE_VALUE_VALID_FAIL, "POST", "/deviceItem/config/add", "{\"devId\":\"rdev2\",\"identifier\":\"temp\",\"type\":\"ATTRIBUTE\",\"defaultValue\":500}");
        // A valid config for temp. The listing below returns it with identifierName taken from the
        // TSL name t.
        ok("POST", "/deviceItem/config/add", "{\"devId\":\"rdev2\",\"identifier\":\"temp\",\"type\":\"ATTRIBUTE\",\"defaultValue\":5,\"accessCycle\":1000}");
        List<Map<String, Object>> attrs = (List<Map<String, Object>>) ((Map<String, Object>) ok("GET", "/deviceItem/config?devId=rdev2", null)).get("attributeConfigs");
        assertEquals("t", attrs.get(0).get("identifierName"));
        // Nothing has been collected for rdev2, so both value routes return empty lists, while an
        // unknown device gives DEVICE_NOT_FOUND.
        assertEquals(List.of(), ok("GET", "/deviceItem/getAttributeValue?devId=rdev2", null));
        assertEquals(List.of(), ok("GET", "/deviceItem/batchAttributeValue?devIds=rdev2", null));
        assertFail(DEVICE_NOT_FOUND, "GET", "/deviceItem/getAttributeValue?devId=nope", null);
        // Registers the MockAccess driver jar by direct inserts: a file row, a driver row whose
        // detail is the jar's driverDescription.json, and an instance rinst of that driver.
        File jar = new File("driver/MockAccess.jar").getAbsoluteFile();
        try (Connection c = db(); ZipFile zip = new ZipFile(jar)) {
            sql(c, "INSERT INTO dmc_file (file_id, file_name, file_path, real_path) VALUES ('rf','MockAccess.jar','driver',?)", jar.getPath());
            sql(c, "INSERT INTO dmc_gateway_driver (id, driver_id, file_id, driver_detail, driver_type) VALUES ('rdrv',?,'rf',?,'DEVICE')", "rest-mock",
                    new String(zip.getInputStream(zip.getEntry("driverDescription.json")).readAllBytes(), StandardCharsets.UTF_8));
            sql(c, "INSERT INTO dmc_gateway_driver_instance (id, driver_table_id, name) VALUES ('rinst','rdrv','r')");
        }
        // Binds temp to a function of the mock driver, named as it stands in the driver's
        // description. The function parameter is checked against the driver: 9 fails with
        // DRIVER_INSTANCE_PARAM_FUNC_CHECK_FAILED and 1 is accepted.
        String point = "{\"devId\":\"rdev2\",\"identifier\":\"temp\",\"type\":\"ATTRIBUTE\",\"driverInstanceId\":\"rinst\",\"functionName\":\"模拟浮点固定值\",\"functionParam\":";
        assertFail(DRIVER_INSTANCE_PARAM_FUNC_CHECK_FAILED, "POST", "/deviceItem/config/add", point + "\"9\"}");
        ok("POST", "/deviceItem/config/add", point + "\"1\"}");
        attrs = (List<Map<String, Object>>) ((Map<String, Object>) ok("GET", "/deviceItem/config?devId=rdev2", null)).get("attributeConfigs");
        // The stored config carries the driver table id rdrv, reached through instance rinst,
        // together with the accepted parameter.
        assertEquals(List.of("rdrv", "1"), List.of(attrs.get(0).get("driverTableId"), attrs.get(0).get("functionParam")));
        ok("DELETE", "/deviceItem/config/rdev2/temp", null);
        // Deleting the only point config leaves attributeConfigs null rather than an empty list.
        assertNull(((Map<String, Object>) ok("GET", "/deviceItem/config?devId=rdev2", null)).get("attributeConfigs"));
    }

    @Test
    void deviceFunctionsKeepTheDriverBinding() throws Exception {
        ok("POST", "/device", "{\"devId\":\"rdev3\",\"devName\":\"rdev3\",\"productKey\":\"restpk00001\",\"secret\":\"s000000000000001\"}");
        // The driver and instance ids here have no matching rows in this class. The test checks
        // that they, the register type and the register address are stored and returned unchanged.
        String fn = "{\"devId\":\"rdev3\",\"identifier\":\"temp\",\"type\":\"ATTRIBUTE\",\"accessCycle\":1000,\"driverId\":\"drv_1\","
                + "\"driverInstanceId\":\"inst_1\",\"registerType\":\"holding\",\"registerAddress\":\"40001\"";
        assertEquals(true, ok("POST", "/device-function", fn + "}"));
        Map<String, Object> page = ok("GET", "/device-function?deviceId=rdev3", null);
        Map<String, Object> row = ((List<Map<String, Object>>) page.get("records")).get(0);
        // Arrays.asList tolerates a missing field coming back as null, which List.of would reject
        // with an exception before the comparison.
        assertEquals(List.of("drv_1", "inst_1", "holding", "40001"),
                Arrays.asList(row.get("driverTableId"), row.get("driverInstanceId"), row.get("registerType"), row.get("registerAddress")));
        // The id assigned on create is needed for the update, the single get and the delete.
        String id = (String) row.get("id");
        ok("PUT", "/device-function", fn.replace("40001", "40002") + ",\"id\":\"" + id + "\"}");
        assertEquals("40002", ((Map<String, Object>) ok("GET", "/device-function/getDeviceFunction?id=" + id, null)).get("registerAddress"));
        ok("DELETE", "/device-function/delete?id=" + id, null);
        assertEquals(0, ((Map<String, Object>) ok("GET", "/device-function?deviceId=rdev3", null)).get("total"));
    }

    @Test
    void deviceAndProductGroupsCrud() throws Exception {
        // groupId is required on create, for device groups and product groups alike.
        assertFail(PARAM_ERROR, "POST", "/deviceGroup", "{\"groupName\":\"no id\"}");
        ok("POST", "/deviceGroup", "{\"groupId\":\"rg1\",\"groupName\":\"rg1\"}");
        ok("PUT", "/deviceGroup", "{\"groupId\":\"rg1\",\"groupName\":\"rg2\"}");
        // Updating a group that doesn't exist gives DEVICE_GROUP_NOT_FOUND.
        assertFail(DEVICE_GROUP_NOT_FOUND, "PUT", "/deviceGroup", "{\"groupId\":\"nope\",\"groupName\":\"x\"}");
        assertEquals("rg2", ((Map<String, Object>) ok("GET", "/deviceGroup/rg1", null)).get("groupName"));
        assertTrue(((List<Map<String, Object>>) ok("GET", "/deviceGroup", null)).stream().anyMatch(g -> "rg1".equals(g.get("groupId"))));
        ok("DELETE", "/deviceGroup/rg1", null);
        // group0, created with the database, cannot be deleted, as a device group here and as a
        // product group at the end.
        assertFail(DEVICE_GROUP_INNER_NOT_DELETE, "DELETE", "/deviceGroup/group0", null);

        assertFail(PARAM_ERROR, "POST", "/productGroup", "{\"groupName\":\"no id\"}");
        ok("POST", "/productGroup", "{\"groupId\":\"rpg1\",\"groupName\":\"rpg1\"}");
        ok("PUT", "/productGroup", "{\"groupId\":\"rpg1\",\"groupName\":\"rpg2\"}");
        assertEquals("rpg2", ((Map<String, Object>) ok("GET", "/productGroup/rpg1", null)).get("groupName"));
        // In the DIRECTLY_DEVICE tree, group0 is marked as having products (the two seeded ones),
        // and rpg1, which holds no product, is not listed.
        List<Map<String, Object>> tree = ok("GET", "/productGroup/tree?connectType=DIRECTLY_DEVICE", null);
        Map<String, Object> group0 = tree.stream().filter(g -> "group0".equals(g.get("groupId"))).findFirst().orElseThrow();
        assertEquals(true, group0.get("hasProduct"));
        assertFalse(tree.stream().anyMatch(g -> "rpg1".equals(g.get("groupId"))));
        ok("DELETE", "/productGroup/rpg1", null);
        assertFail(PRODUCT_GROUP_NOT_EXISTED, "GET", "/productGroup/rpg1", null);
        assertFail(PRODUCT_GROUP_NOT_DELETE, "DELETE", "/productGroup/group0", null);
    }

    @Test
    void customEventsAndLinkagesWithTheirCaches() throws Exception {
        ok("POST", "/device", "{\"devId\":\"rdev4\",\"devName\":\"rdev4\",\"productKey\":\"restpk00001\",\"secret\":\"s000000000000001\"}");
        // The cache bean is taken from the running context to show that API changes reach the
        // in-memory alarm and linkage maps, not only the database.
        CacheCenter cache = GatewayApplicationTest.context.getBean(CacheCenter.class);
        String event = "{\"eventName\":\"hot\",\"productKey\":\"restpk00001\",\"devIds\":\"rdev4\",\"itemType\":\"ATTRIBUTE\",\"itemId\":\"temp\","
                + "\"eventType\":\"ALARM\",\"isOpen\":true,\"ruleContent\":{\"attributeRules\":[{\"baseValType\":\"FIXED\",\"compareWay\":\"GREATER\",\"value\":\"50\"}]}";
        // Cuts the body from ruleContent onward and closes it, so an event without a rule is
        // refused.
        assertFail(PARAM_ERROR, "POST", "/customEvent", event.replaceAll(",\"ruleContent\".*", "}"));
        String id = (String) ((Map<String, Object>) ok("POST", "/customEvent", event + "}")).get("id");
        // Creating the same eventName again gives NAME_HAS_EXISTED.
        assertFail(NAME_HAS_EXISTED, "POST", "/customEvent", event + "}");
        // Update without an id is PARAM_ERROR; with an id that matches no event it is
        // CUSTOMEVENT_NOT_EXIST.
        assertFail(PARAM_ERROR, "PUT", "/customEvent", event.replace("hot", "hot2") + "}");
        assertFail(CUSTOMEVENT_NOT_EXIST, "PUT", "/customEvent", event + ",\"id\":\"1\"}");
        // Raising the threshold from 50 to 60 must reach the cache entry keyed by device and then
        // identifier.
        ok("PUT", "/customEvent", event.replace("\"50\"", "\"60\"") + ",\"id\":\"" + id + "\"}");
        assertEquals("60", cache.getAttributeAlarmMap().get("rdev4").get("temp").get(0).getRuleContent().getAttributeRules().get(0).getValue());
        assertEquals("hot", ((Map<String, Object>) ok("GET", "/customEvent/" + id, null)).get("eventName"));
        assertEquals(1, ((Map<String, Object>) ok("GET", "/customEvent?productKey=restpk00001&eventType=ALARM", null)).get("total"));
        assertEquals(1, ((List<?>) ok("GET", "/customEvent/list/all", null)).size());

        // An event-triggered linkage on this custom event, with one action writing 5 to temp on
        // rdev4. It is left open so an id can be appended on update.
        String linkage = "{\"linkageName\":\"l1\",\"linkageType\":\"EVENT\",\"actionType\":\"FAST_CONFIG\",\"eventContent\":[{\"eventInformType\":\"CUSTOM_EVENT\","
                + "\"eventId\":\"" + id + "\",\"devId\":\"rdev4\"}],\"actionContent\":[{\"productKey\":\"restpk00001\",\"devId\":\"rdev4\",\"itemType\":\"ATTRIBUTE\","
                + "\"itemId\":\"temp\",\"execType\":\"DEVICE\",\"value\":5}],\"logicConnectionSymbol\":\"OR\",\"intervalTime\":0,\"intervalUnit\":\"SECOND\","
                + "\"m2m\":\"NO_START\",\"scheduleExecute\":\"CYCLE\",\"repetitionTime\":\"1,2,3,4,5,6,7\",\"isOpen\":true";
        assertFail(PARAM_ERROR, "POST", "/linkage", linkage.replace("\"linkageName\":\"l1\",", "") + "}");
        String linkageId = (String) ((Map<String, Object>) ok("POST", "/linkage", linkage + "}")).get("linkageId");
        // Update without a linkageId is PARAM_ERROR.
        assertFail(PARAM_ERROR, "PUT", "/linkage", linkage + "}");
        assertEquals(true, ok("PUT", "/linkage", linkage.replace("l1", "l2") + ",\"linkageId\":\"" + linkageId + "\"}"));
        assertEquals("l2", ((Map<String, Object>) ok("GET", "/linkage/" + linkageId, null)).get("linkageName"));
        assertFail(CANNOT_FOUND_BY_KEY, "GET", "/linkage/nope", null);
        assertEquals(1, ((Map<String, Object>) ok("GET", "/linkage?name=l", null)).get("total"));
        // Linkages are cached under the key devId_eventId, here rdev4_ followed by the event id.
        assertEquals(1, cache.getAlarmLinkageMap().get("rdev4_" + id).size());
        // The event cannot be deleted while a linkage refers to it. After the linkage is deleted
        // its cache list is empty and the event delete succeeds.
        assertFail(LINKAGE_LINK_CUSTOMEVENT, "DELETE", "/customEvent/batch?ids=" + id, null);

        // A missing ids parameter still comes back as HTTP 200, with
        // MISSING_SERVLET_REQUEST_PARAMETER in the code field.
        assertFail(MISSING_SERVLET_REQUEST_PARAMETER, "DELETE", "/linkage/batch", null);
        assertFail(CANNOT_FOUND_BY_KEY, "DELETE", "/linkage/batch?ids=nope", null);
        ok("DELETE", "/linkage/batch?ids=" + linkageId, null);
        assertTrue(cache.getAlarmLinkageMap().get("rdev4_" + id).isEmpty());
        ok("DELETE", "/customEvent/batch?ids=" + id, null);
        assertTrue(cache.getAttributeAlarmMap().get("rdev4").get("temp").isEmpty());
        // Deleting all events matching a name that nothing has still returns true.
        assertEquals(true, ok("DELETE", "/customEvent/all?name=nothing", null));
    }

    @Test
    void linkageLogAndEventLogPagesFilterByTime() throws Exception {
        try (Connection c = db()) {
            // Rows inserted directly, with trigger and happen times on either side of the time
            // filters used below.
            sql(c, "INSERT INTO dmc_linkage_log (id, linkage_id, linkage_name, trigger_time, created_at) VALUES ('9001','x','log-a','2026-01-02 10:00:00','2026-01-02 10:00:00'),"
                    + " ('9002','x','log-b','2026-03-02 10:00:00','2026-03-02 10:00:00')");
            sql(c, "INSERT INTO dmc_event_log (id, event_name, event_type, dev_id, dev_name, product_key, happen_time, clear) VALUES"
                    + " ('e1','ev','ALARM','d1','dev1','restpk00001','2026-01-02 10:00:00',0), ('e2','ev','INFO','d2','dev2','restpk00001','2026-03-02 10:00:00',1)");
        }
        // The name filter log matches both rows, and startTime keeps only the later one, 9002.
        List<Map<String, Object>> logs = (List<Map<String, Object>>) ((Map<String, Object>) ok("GET", "/linkageLog?linkageName=log&startTime=2026-02-01%2000:00:00", null)).get("records");
        assertEquals(List.of("9002"), logs.stream().map(l -> l.get("id")).toList());
        assertEquals("log-a", ((Map<String, Object>) ok("GET", "/linkageLog/9001", null)).get("linkageName"));
        assertFail(LINKAGE_LOG_NOT_EXISTED, "GET", "/linkageLog/9999", null);
        // endTime keeps only the earlier row e1. The next query matches only e2, by type INFO and
        // by the dev names containing dev.
        List<Map<String, Object>> events = (List<Map<String, Object>>) ((Map<String, Object>) ok("GET", "/eventLog?endTime=2026-02-01%2000:00:00", null)).get("records");
        assertEquals(List.of("e1"), events.stream().map(l -> l.get("id")).toList());
        assertEquals(1, ((Map<String, Object>) ok("GET", "/eventLog?eventType=INFO&nameOrIdentifier=dev", null)).get("total"));
    }

    @Test
    void errorLogCrudAndCsvExport() throws Exception {
        // An id on create and a missing id on update are both PARAM_ERROR. Ids are numbers in this
        // table, so they are written unquoted below.
        assertFail(PARAM_ERROR, "POST", "/error-log", "{\"id\":3,\"moduleName\":\"m\",\"content\":\"c\"}");
        ok("POST", "/error-log", "{\"moduleName\":\"collect\",\"content\":\"boom\"}");
        // The filter coll finds the collect row, so moduleName is matched on part of the name.
        Map<String, Object> row = ((List<Map<String, Object>>) ((Map<String, Object>) ok("GET", "/error-log?moduleName=coll", null)).get("records")).get(0);
        assertFail(PARAM_ERROR, "PUT", "/error-log", "{\"moduleName\":\"m\",\"content\":\"c\"}");
        ok("PUT", "/error-log", "{\"id\":" + row.get("id") + ",\"moduleName\":\"collect\",\"content\":\"boom2\"}");
        assertEquals("boom2", ((Map<String, Object>) ok("GET", "/error-log/" + row.get("id"), null)).get("content"));
        ok("POST", "/error-log", "{\"moduleName\":\"collect\",\"content\":\"a,b\"}");
        // Read raw rather than through call, since the body is CSV; the value containing a comma
        // comes back quoted.
        HttpResponse<String> csv = send("GET", "/error-log/export", null, token);
        assertTrue(csv.headers().firstValue("Content-Disposition").orElse("").contains(".csv"));
        assertTrue(csv.body().contains("collect,boom2"));
        assertTrue(csv.body().contains("collect,\"a,b\""));
        ok("DELETE", "/error-log/" + row.get("id"), null);
        // Getting a deleted id succeeds with null data rather than an error code.
        assertNull(ok("GET", "/error-log/" + row.get("id"), null));
        ok("POST", "/error-log", "{\"moduleName\":\"x\",\"content\":\"y\"}");
        // Removes every row, including the one just added, so the total drops to 0.
        ok("DELETE", "/error-log/all", null);
        assertEquals(0, ((Map<String, Object>) ok("GET", "/error-log", null)).get("total"));
    }

    @Test
    void logLevelAndUnits() throws Exception {
        // setLevel changes the logback level of the gateway's handler logger at runtime, which is
        // checked through logback's LoggerContext.
        assertEquals(true, ok("GET", "/log/setLevel/WARN", null));
        assertEquals(Level.WARN, ((LoggerContext) LoggerFactory.getILoggerFactory()).getLogger("com.jalrivia.os.gateway.handler").getLevel());
        // An empty body, without a unit, is PARAM_ERROR.
        assertFail(PARAM_ERROR, "POST", "/system/customUnit/add", "{}");
        ok("POST", "/system/customUnit/add", "{\"unit\":\"mm\"}");
        Map<String, Object> units = ok("GET", "/system/unit", null);
        assertEquals("mm", units.get("customUnit"));
        // systemUnit is one string of built-in units that includes kwh, and customUnit holds the
        // added units.
        assertTrue(((String) units.get("systemUnit")).contains("kwh"));
        ok("DELETE", "/system/customUnit/remove?unit=mm", null);
        // String.valueOf copes with customUnit being null once its only unit is removed.
        assertFalse(String.valueOf(((Map<String, Object>) ok("GET", "/system/unit", null)).get("customUnit")).contains("mm"));
    }

    static Connection db() throws Exception {
        // The same file the gateway uses, relative to the working directory; each caller closes
        // the connection it gets.
        return DriverManager.getConnection("jdbc:sqlite:jalrivia_gateway.db");
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * A body, when given, is sent as JSON; otherwise the request has none. The token header is
     * added only when a token is passed, and the 401 checks pass null.
     */
    static HttpRequest request(String method, String path, String json, String token) {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(api + path)).method(method,
                json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (json != null) {
            b.header("Content-Type", "application/json");
        }
        return token == null ? b.build() : b.header("token", token).build();
    }

    static HttpResponse<String> send(String method, String path, String json, String token) throws Exception {
        return http.send(request(method, path, json, token), HttpResponse.BodyHandlers.ofString());
    }

    static Map<String, Object> call(String method, String path, String json) throws Exception {
        // Every JSON call expects HTTP 200 and uses the class token; API errors are told apart by
        // the code field, not by the status.
        HttpResponse<String> res = send(method, path, json, token);
        assertEquals(200, res.statusCode(), res.body());
        return JsonMapper.fromJsonToMap(res.body());
    }

    /** The data of a successful RespDTO. */
    @SuppressWarnings("unchecked")
    static <T> T ok(String method, String path, String json) throws Exception {
        // Code 0 marks success. The unchecked cast lets callers take data as a Map, List, String
        // or Boolean, as each route returns it.
        Map<String, Object> res = call(method, path, json);
        assertEquals(0, res.get("code"), String.valueOf(res));
        return (T) res.get("data");
    }

    static void assertFail(ErrorCode code, String method, String path, String json) throws Exception {
        // Checks only the error code in the body, not the message or data.
        Map<String, Object> res = call(method, path, json);
        assertEquals(code.getCode(), res.get("code"), String.valueOf(res));
    }
}

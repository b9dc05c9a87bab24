/*
 * Drives the gateway's rule engine through its own interfaces. Alarm rules (custom events) and
 * linkages are created over the REST API with the login filter off. Device data is injected
 * straight into DeviceDataHandler.deal as if devices had reported it. Results are read back from
 * /eventLog and /linkageLog, and linkage actions are seen as values of mockdev1's text attribute
 * in CacheCenter's cache. start() rebuilds the SQLite schema, inserts the MockAccess driver, four
 * devices and one item config giving mockdev1 a writable text attribute, then boots
 * GatewayApplication on a test MQTT broker. Rules and linkages pile up in the one shared context,
 * so tests stay apart by device and rule names. Quartz jobs are checked through the Scheduler
 * bean.
 */
package com.jalrivia.os.gateway;

import static com.jalrivia.os.gateway.DriverCollectTest.await;
import static com.jalrivia.os.gateway.DriverCollectTest.sql;
import static org.junit.jupiter.api.Assertions.*;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.re.resolve.AlarmResolve;
import com.jalrivia.os.gateway.re.resolve.DeviceDataHandler;
import com.jalrivia.os.gateway.re.resolve.LinkageResolve;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import io.moquette.broker.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * Alarms (custom events) and linkages on reported data, set up through the routes and read back
 * through /eventLog and /linkageLog. Actions write mockdev1's text attribute through the MockAccess
 * plug-in jar; the rules watch devices of their own (ruledev1..3) fed through DeviceDataHandler.
 */
class RuleEngineTest {

    /** Repetition days are numbered as in Quartz cron (Sunday=1). */
    static final String TODAY = String.valueOf(LocalDate.now().getDayOfWeek().getValue() % 7 + 1);

    static Server broker;
    /**
     * Base URL of the gateway's REST API, set once the server port is known.
     */
    static String http;

    @BeforeAll
    static void start() throws Exception {
        File db = new File("jalrivia_gateway.db");
        Files.deleteIfExists(db.toPath());
        // The tables must exist in the new database file before the rows below are inserted.
        GatewayApplication.reInitTable();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath())) {
            DriverCollectTest.insertMockDriver(c);
            // All four devices belong to product mockpk and are enabled.
            for (String dev : new String[]{"mockdev1", "ruledev1", "ruledev2", "ruledev3"}) {
                sql(c, "INSERT INTO dmc_device (dev_id, dev_name, product_key, enable) VALUES (?,?,?,1)", dev, dev, "mockpk");
            }
            // Binds mockdev1's mock_text_attribute to driver instance inst_mock with an access
            // cycle of 200; this is the attribute every linkage action writes.
            sql(c, "INSERT INTO dmc_device_item_config (id, identifier, dev_id, identifier_name, type, driver_table_id, driver_instance_id, access_cycle, function_name, function_param, model_name) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                    "c2", "mock_text_attribute", "mockdev1", "t", "ATTRIBUTE", "mock_2.0.0", "inst_mock", 200, "模拟文本固定值", "2", "m1");
        }
        int port = GatewayApplicationTest.freePort();
        broker = GatewayApplicationTest.startBroker(port);
        GatewayApplication.main(new String[]{"--server.port=0", "--mqtt.server-uri=tcp://127.0.0.1:" + port,
                "--gateway.mqtt-port=" + port, "--gateway.enable-login-filter=false",
                "--context.listener.classes=" + GatewayApplicationTest.Started.class.getName()});
        // local.server.port holds the port actually chosen for server.port=0.
        http = "http://127.0.0.1:" + GatewayApplicationTest.context.getEnvironment().getProperty("local.server.port") + "/api/gateway";
    }

    @AfterAll
    static void stop() {
        if (GatewayApplicationTest.context != null) {
            GatewayApplicationTest.context.close();
        }
        if (broker != null) {
            broker.stopServer();
        }
    }

    @Test
    void alarmsAreRaisedAndClearedByTheirRulesAndRaiseCustomEventLinkages() throws Exception {
        // Alarm while temp is above the fixed value 30.
        String over = customEvent("over30", "ruledev1", "ATTRIBUTE", "temp", 0,
                Map.of("attributeRules", List.of(Map.of("baseValType", "FIXED", "compareWay", "GREATER", "value", "30"))));
        // Alarm when temp leaves a band around the previous reading, going by the example below:
        // with "5,10" and a last value of 20 the band is 15..30.
        String jump = customEvent("jump", "ruledev1", "ATTRIBUTE", "temp", 0,
                Map.of("attributeRules", List.of(Map.of("baseValType", "LASTTIME", "compareWay", "MAX_RANGE", "rangeValue", "5,10"))));
        String hot = customEvent("overheat", "ruledev1", "EVENT", "overheat", 0,
                Map.of("params", List.of(Map.of("paramIdentifier", "level", "compareWay", "GREATER_EQUAL", "value", "2"))));
        // Linkage fired by the over30 custom event on ruledev1, which writes "over30-seen" at
        // once.
        linkage("on-over30", "EVENT", "OR", null, null,
                List.of(Map.of("eventInformType", "CUSTOM_EVENT", "devId", "ruledev1", "eventId", over)), List.of(action("over30-seen", 0L, null)));

        attrs("ruledev1", Map.of("temp", 20));
        // 20 is not above 30, and as a first reading there is no previous value for the jump rule,
        // so neither alarm is raised.
        assertTrue(eventLogs(over).isEmpty() && eventLogs(jump).isEmpty());
        attrs("ruledev1", Map.of("temp", 35));
        assertEquals("35", eventLogs(over).get(0).get("eventValue"));
        assertEquals(false, eventLogs(over).get(0).get("clear"));
        // 35 leaves the band 20-5 .. 20+10 around the last value
        assertEquals(false, eventLogs(jump).get(0).get("clear"));
        assertTrue(String.valueOf(linkageLogs("on-over30").get(0).get("eventContent")).contains("ruledev1_" + over));
        // 36 is inside 35-5..35+10, so jump clears, while 36 > 30 keeps over30 raised.
        attrs("ruledev1", Map.of("temp", 36));
        assertEquals(true, eventLogs(jump).get(0).get("clear"));
        assertEquals(false, eventLogs(over).get(0).get("clear"));
        attrs("ruledev1", Map.of("temp", 29));
        assertEquals(true, eventLogs(over).get(0).get("clear"));
        // Raising and clearing update a single log row, and the linkage ran only on the raise, not
        // on the clear.
        assertEquals(1, eventLogs(over).size());
        assertEquals(1, linkageLogs("on-over30").size());
        awaitWritten("over30-seen");

        // Event rules compare a parameter of the reported event: level 3 >= 2 raises the alarm and
        // level 1 clears it.
        report(DevOperateTypeEnum.EVENT_UP, "ruledev1", "overheat", Map.of("level", 3));
        assertEquals("3", eventLogs(hot).get(0).get("eventValue"));
        report(DevOperateTypeEnum.EVENT_UP, "ruledev1", "overheat", Map.of("level", 1));
        assertEquals(true, eventLogs(hot).get(0).get("clear"));
    }

    @Test
    void aDelayedAlarmWaitsAndIsCancelledWhenTheRuleTurnsFalse() throws Exception {
        // A delay of 1, which the 1.3 s sleep below outlasts.
        String id = customEvent("humid", "ruledev2", "ATTRIBUTE", "hum", 1,
                Map.of("attributeRules", List.of(Map.of("baseValType", "FIXED", "compareWay", "GREATER", "value", "50"))));
        Scheduler scheduler = GatewayApplicationTest.context.getBean(Scheduler.class);
        // The pending alarm job is keyed devId_eventId in the ALARM_TIME group.
        JobKey job = new JobKey("ruledev2_" + id, AlarmResolve.ALARM_TIME);
        attrs("ruledev2", Map.of("hum", 60));
        assertTrue(scheduler.checkExists(job));
        assertTrue(eventLogs(id).isEmpty());
        attrs("ruledev2", Map.of("hum", 40));
        // The rule turning false deletes the pending job before it runs, so no log appears even
        // after the delay has passed.
        assertFalse(scheduler.checkExists(job));
        Thread.sleep(1300);
        assertTrue(eventLogs(id).isEmpty());

        attrs("ruledev2", Map.of("hum", 61));
        // Without a further reading the delayed job itself writes the log, so the test polls
        // rather than asserting at once.
        await(() -> !eventLogs(id).isEmpty());
        assertEquals("61", eventLogs(id).get(0).get("eventValue"));
    }

    @Test
    void eventLinkagesCombineTheirConditionsByAndOrAndMatchSize() throws Exception {
        // Each condition is "attribute of ruledev3 greater than 10".
        List<Map<String, Object>> conditions = List.of(condition("a"), condition("b"), condition("c"));
        linkage("lk-and", "EVENT", "AND", null, null, conditions, List.of(action("and-1", 0L, null), action("and-2", 1L, null)));
        linkage("lk-or", "EVENT", "OR", null, null, conditions, List.of(action("or", 0L, null)));
        linkage("lk-two", "EVENT", "MATCHSIZE", 2, null, conditions, List.of(action("two", 0L, null)));
        linkage("lk-once", "EVENT", "OR", null, "NOT_REPEAT", conditions, List.of(action("once", 0L, null)));

        // Trace: after a only, OR and NOT_REPEAT fire; after a and b, OR and MATCHSIZE 2 fire;
        // after all three, OR, MATCHSIZE and AND fire. That gives OR 3, two 2, once 1.
        attrs("ruledev3", Map.of("a", 11, "b", 0, "c", 0));
        attrs("ruledev3", Map.of("a", 11, "b", 11, "c", 0));
        attrs("ruledev3", Map.of("a", 11, "b", 11, "c", 11));
        assertEquals(3, linkageLogs("lk-or").size());
        assertEquals(2, linkageLogs("lk-two").size());
        assertEquals(1, linkageLogs("lk-once").size());
        // Making every condition false lets the NOT_REPEAT linkage fire again when a turns true.
        attrs("ruledev3", Map.of("a", 0, "b", 0, "c", 0));
        attrs("ruledev3", Map.of("a", 11, "b", 0, "c", 0));
        assertEquals(2, linkageLogs("lk-once").size());
        // the AND linkage's second action runs a second later (LinkageEventJob), saved as a row of its own
        await(() -> linkageLogs("lk-and").size() == 2);
        assertNotEquals(linkageLogs("lk-and").get(0).get("id"), linkageLogs("lk-and").get(1).get("id"));
        awaitWritten("and-2");
    }

    @Test
    void aCycleTimeLinkageFiresItsActionAtItsTime() throws Exception {
        // One second ahead, with nanoseconds dropped so the time string has whole seconds.
        LocalTime at = LocalTime.now().plusSeconds(1).withNano(0);
        // Skips near midnight, where a time a second ahead could fall on the next day while
        // repetitionTime names only today.
        Assumptions.assumeTrue(at.isAfter(LocalTime.of(0, 0, 5)) && at.isBefore(LocalTime.of(23, 59, 50)), "too close to midnight");
        // runs at its time plus its 2 s delay
        Map<String, Object> timed = linkage("lk-timed", "TIME", "AND", null, null, List.of(), List.of(action("timed", 2L, at.toString())));
        await(() -> !linkageLogs("lk-timed").isEmpty());
        assertEquals("定时触发", linkageLogs("lk-timed").get(0).get("eventContent"));
        awaitWritten("timed");

        // closing it removes its weekly job
        Scheduler scheduler = GatewayApplicationTest.context.getBean(Scheduler.class);
        // Counts this linkage's jobs in the TIME_LINKAGE group by the linkageId prefix of their
        // names.
        Supplier<Long> jobs = () -> {
            try {
                return scheduler.getJobKeys(GroupMatcher.jobGroupEquals(LinkageResolve.TIME_LINKAGE)).stream()
                        .filter(k -> k.getName().startsWith((String) timed.get("linkageId"))).count();
            } catch (SchedulerException e) {
                throw new IllegalStateException(e);
            }
        };
        assertEquals(1L, jobs.get());
        // The map the POST returned is sent back with isOpen false, so the update carries the same
        // linkage id.
        timed.put("isOpen", false);
        send("PUT", "/linkage", timed);
        assertEquals(0L, jobs.get());
    }

    // ---- helpers

    static void attrs(String devId, Map<String, Object> params) {
        report(DevOperateTypeEnum.ATTR_UP, devId, null, params);
    }

    static void report(DevOperateTypeEnum operate, String devId, String identifier, Map<String, Object> params) {
        // Builds a single-device report under product mockpk stamped with the current time; params
        // is copied into a HashMap.
        SingleDevDTO dev = new SingleDevDTO();
        dev.setPk("mockpk");
        dev.setDevId(devId);
        dev.setIdentifier(identifier);
        dev.setTime(System.currentTimeMillis());
        dev.setParams(new HashMap<>(params));
        DevUpDTO up = new DevUpDTO();
        up.setOperate(operate);
        up.setData(List.of(dev));
        // The tests read the logs right after this call, so they rely on deal having stored its
        // results by the time it returns.
        GatewayApplicationTest.context.getBean(DeviceDataHandler.class).deal(up);
    }

    static void awaitWritten(String value) throws InterruptedException {
        CacheCenter cache = GatewayApplicationTest.context.getBean(CacheCenter.class);
        // Checks each level of the cache in turn so the poll does not fail before mockdev1 or its
        // attribute appears.
        await(() -> cache.getDeviceAttributes().containsKey("mockdev1") && cache.getDeviceAttributes().get("mockdev1").containsKey("mock_text_attribute")
                && value.equals(cache.getDeviceAttributes().get("mockdev1").get("mock_text_attribute").getParam()));
    }

    static String customEvent(String name, String devIds, String itemType, String itemId, long delay, Map<String, Object> rule) {
        // Map.of holds at most ten pairs, which this body uses up; devIds is one id passed as a
        // plain string.
        Map<String, Object> body = new HashMap<>(Map.of("eventName", name, "productKey", "mockpk", "devIds", devIds, "itemType", itemType,
                "itemId", itemId, "itemName", itemId, "eventType", "ALARM", "ruleContent", rule, "delayTime", delay, "isOpen", true));
        return (String) ((Map<String, Object>) send("POST", "/customEvent", body)).get("id");
    }

    static Map<String, Object> linkage(String name, String type, String symbol, Integer matchSize, String triggerType,
                        List<Map<String, Object>> conditions, List<Map<String, Object>> actions) {
        // Map.of rejects nulls and holds ten pairs at most, so repetitionTime, isOpen and the
        // nullable matchSize and triggerType are put afterwards.
        Map<String, Object> body = new HashMap<>(Map.of("linkageName", name, "linkageType", type, "actionType", "FAST_CONFIG",
                "eventContent", conditions, "actionContent", actions, "logicConnectionSymbol", symbol, "intervalTime", 0,
                "intervalUnit", "SECOND", "m2m", "NO_START", "scheduleExecute", "CYCLE"));
        // Quartz numbers days from Sunday=1: Monday gives 1 % 7 + 1 = 2 and Sunday gives 7 % 7 + 1
        // = 1.
        body.put("repetitionTime", TODAY);
        body.put("isOpen", true);
        body.put("matchSize", matchSize);
        body.put("triggerType", triggerType);
        return (Map<String, Object>) send("POST", "/linkage", body);
    }

    static Map<String, Object> condition(String itemId) {
        Map<String, Object> c = new HashMap<>(Map.of("eventInformType", "DEVICE_EVENT", "productKey", "mockpk", "devId", "ruledev3",
                "itemId", itemId, "itemName", itemId, "itemType", "ATTRIBUTE", "baseValType", "FIXED", "compareWay", "GREATER", "value", "10"));
        return c;
    }

    static Map<String, Object> action(String value, Long delay, String actionTime) {
        // Writes value into mockdev1's text attribute after delayTime; actionTime is added only
        // for timed linkages.
        Map<String, Object> a = new HashMap<>(Map.of("execType", "DEVICE", "productKey", "mockpk", "devId", "mockdev1",
                "itemType", "ATTRIBUTE", "itemId", "mock_text_attribute", "value", value, "delayTime", delay));
        if (actionTime != null) {
            a.put("actionTime", actionTime);
        }
        return a;
    }

    static List<Map<String, Object>> eventLogs(String eventId) {
        // The query brings up to 100 rows for the ruledev devices, narrowed here to one event id.
        return records("/eventLog?size=100&nameOrIdentifier=ruledev").stream().filter(r -> eventId.equals(r.get("eventId"))).collect(Collectors.toList());
    }

    static List<Map<String, Object>> linkageLogs(String name) {
        // The name is URL-encoded for the query, then matched exactly so only this linkage's rows
        // are kept.
        return records("/linkageLog?size=100&linkageName=" + URLEncoder.encode(name, StandardCharsets.UTF_8))
                .stream().filter(r -> name.equals(r.get("linkageName"))).collect(Collectors.toList());
    }

    static List<Map<String, Object>> records(String path) {
        return (List<Map<String, Object>>) ((Map<String, Object>) send("GET", path, null)).get("records");
    }

    static Object send(String method, String path, Object body) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(http + path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(JsonMapper.toNonNullJson(body)));
        try {
            // Each response is a JSON envelope; a code other than 0 fails the test with the whole
            // response, otherwise its data part is returned.
            Map<String, Object> resp = JsonMapper.fromJsonToMap(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
            assertEquals(0, resp.get("code"), () -> method + " " + path + ": " + resp);
            return resp.get("data");
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}

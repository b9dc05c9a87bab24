/*
 * Boots the full application against a temporary SQLite file and checks several things end to end:
 * a status route over MockMvc, tenant JWT claims and issuer checks, and device paging joined with
 * status and detail. It also checks JSON columns round-tripping through linkages and custom
 * events, and a mapper query that joins item configs with product, model and driver instance.
 * Every table is dropped and recreated from raw DDL before each test, so each test starts from
 * empty tables while the Spring context is shared.
 */
package com.jalrivia.os.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.json.Action;
import com.jalrivia.os.core.entity.json.ActionList;
import com.jalrivia.os.core.entity.json.AttributeRule;
import com.jalrivia.os.core.entity.json.EventParam;
import com.jalrivia.os.core.entity.json.EventRule;
import com.jalrivia.os.core.enums.CompareWayEnum;
import com.jalrivia.os.core.enums.TenantRoleEnum;
import com.jalrivia.os.core.mapper.DeviceItemConfigMapper;
import com.jalrivia.os.core.model.dto.DeviceFullDTO;
import com.jalrivia.os.core.model.dto.DeviceQueryPageDTO;
import com.jalrivia.os.core.service.CustomEventService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.core.service.DeviceStatusService;
import com.jalrivia.os.core.service.LinkageService;
import com.jalrivia.os.core.util.JwtTokenUtils;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The status route is tested under api-module=gateway. tenant.secret is the key the token test
 * signs with, so its forged token differs from a real one only in its issuer.
 */
@SpringBootTest(properties = {"api-module=gateway", "tenant.secret=core-test-secret"})
@AutoConfigureMockMvc
class CoreSqliteTest {

    // Each entry is a table name followed by its column list, and the name up to the first space
    // is reused for DROP. Times are stored in TEXT columns, and dmc_device_model uses
    // AUTOINCREMENT so that inserted models get ids above 0.
    private static final String[] TABLES = {
        "dmc_device (dev_id TEXT PRIMARY KEY, dev_name TEXT, product_key TEXT, secret TEXT, parent_id TEXT, group_id TEXT,"
            + " extra TEXT, enable INTEGER, active INTEGER, active_time TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT)",
        "dmc_device_status (dev_id TEXT PRIMARY KEY, ip TEXT, online INTEGER DEFAULT 0, last_online_time TEXT,"
            + " tenant_id TEXT, created_at TEXT, updated_at TEXT)",
        "dmc_device_detail (dev_id TEXT PRIMARY KEY, remark TEXT, axis_x REAL, axis_y REAL, axis_z REAL, altitude REAL,"
            + " longitude NUMERIC, latitude NUMERIC, length REAL, width REAL, height REAL, horizontal NUMERIC, vertical NUMERIC,"
            + " manufacturer TEXT, seller TEXT, provider TEXT, operator TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT)",
        "dmc_product (product_key TEXT PRIMARY KEY, product_name TEXT, model_name TEXT)",
        "dmc_device_model (id INTEGER PRIMARY KEY AUTOINCREMENT, product_key TEXT, model_name TEXT, tsl TEXT)",
        "dmc_gateway_driver_instance (id TEXT PRIMARY KEY, name TEXT)",
        "dmc_device_item_config (id TEXT PRIMARY KEY, identifier TEXT, dev_id TEXT, identifier_name TEXT, type TEXT,"
            + " driver_table_id TEXT, driver_instance_id TEXT, default_value TEXT, access_cycle INTEGER, function_name TEXT,"
            + " function_param TEXT, model_name TEXT, tenant_id TEXT, created_at TEXT, updated_at TEXT)",
        "dmc_linkage (linkage_id TEXT PRIMARY KEY, linkage_name TEXT, linkage_type TEXT, action_type TEXT, event_content TEXT,"
            + " action_content TEXT, script_content TEXT, logic_connection_symbol TEXT, trigger_type TEXT, interval_time INTEGER,"
            + " interval_unit TEXT, match_size INTEGER, m2m TEXT, schedule_execute TEXT, start_time TEXT, end_time TEXT,"
            + " repetition_time TEXT, is_open INTEGER, tenant_id TEXT, created_at TEXT, updated_at TEXT)",
        "dmc_custom_event (id TEXT PRIMARY KEY, event_name TEXT, product_key TEXT, dev_ids TEXT, item_type TEXT, item_id TEXT,"
            + " item_name TEXT, event_type TEXT, rule_content TEXT, delay_time INTEGER, is_open INTEGER, remark TEXT,"
            + " tenant_id TEXT, created_at TEXT, updated_at TEXT)"};

    // Points the datasource at the temp file before the context starts, overriding any configured
    // URL.
    @DynamicPropertySource
    static void database(DynamicPropertyRegistry registry) throws IOException {
        registry.add("spring.datasource.url", () -> "jdbc:sqlite:" + dbFile);
    }

    // Initialized when the class loads, which is before Spring reads the dynamic property.
    private static final String dbFile = tempFile();

    private static String tempFile() {
        try {
            java.io.File file = Files.createTempFile("core-test", ".db").toFile();
            // The file is removed only when the JVM exits, so all tests of this class share it.
            file.deleteOnExit();
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A static initializer cannot throw the checked IOException, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private DeviceStatusService deviceStatusService;
    @Autowired
    private LinkageService linkageService;
    @Autowired
    private CustomEventService customEventService;
    @Autowired
    private DeviceItemConfigMapper deviceItemConfigMapper;
    @Autowired
    private MockMvc mockMvc;

    // Runs before each test and drops and then creates every table, so rows written by one test
    // never reach another.
    @BeforeEach
    void tables() {
        for (String table : TABLES) {
            // For example, "dmc_device (dev_id ..." gives "dmc_device".
            jdbc.execute("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
            jdbc.execute("CREATE TABLE " + table);
        }
    }

    // Saves the device through the service rather than raw SQL, so service-side filling such as
    // createdAt applies. Every helper device shares the product key pk000000001.
    private void device(String devId, String name) {
        Device device = new Device();
        device.setDevId(devId);
        device.setDevName(name);
        device.setProductKey("pk000000001");
        device.setSecret("s");
        deviceService.save(device);
    }

    @Test
    void statusRouteAnswers() throws Exception {
        mockMvc.perform(get("/api/gateway/system/status")).andExpect(status().isOk()).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void tenantTokensExpireAndNeedTheIssuer() {
        // A token from JwtTokenUtils carries the tenantId claim and an expiry time.
        String token = JwtTokenUtils.generate("t1", TenantRoleEnum.GENERAL);
        assertEquals("t1", JwtTokenUtils.claims(token).get("tenantId"));
        assertNotNull(JWT.decode(token).getExpiresAt());
        // Signed with the same secret and claims, so the only thing JwtTokenUtils can reject is
        // the issuer "other", and that rejection must surface as LOGIN_REQUIRED.
        String otherIssuer = JWT.create().withClaim("tenantId", "t1").withClaim("role", "GENERAL").withIssuer("other")
                .sign(Algorithm.HMAC512("core-test-secret"));
        assertEquals(ErrorCode.LOGIN_REQUIRED, assertThrows(IoTPException.class, () -> JwtTokenUtils.claims(otherIssuer)).getError());
    }

    @Test
    void devicePageReturnsOnePageAndTheTotal() {
        device("d1", "pump-1");
        device("d2", "pump-2");
        device("d3", "valve");
        deviceStatusService.save("10.0.0.2", "d2");
        jdbc.update("UPDATE dmc_device_status SET online = 1 WHERE dev_id = ?", "d2");
        jdbc.update("INSERT INTO dmc_device_detail (dev_id, manufacturer) VALUES (?, ?)", "d2", "acme");

        // Page 1 of size 2: the total counts all 3 devices while the records hold 2, and d2 comes
        // second, carrying its IP, joined detail and a filled createdAt.
        IPage<DeviceFullDTO> page = deviceService.page(new Page<>(1, 2), new DeviceQueryPageDTO(), null, null);
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getRecords().size());
        DeviceFullDTO d2 = page.getRecords().get(1);
        assertEquals("d2", d2.getDevId());
        assertEquals("10.0.0.2", d2.getIp());
        assertEquals("acme", d2.getDetail().getManufacturer());
        assertNotNull(d2.getCreatedAt());

        // The name filter "pump" matches pump-1 and pump-2, and online=false drops d2, which is
        // online. d1 has no status row yet still counts as offline, so one result remains.
        DeviceQueryPageDTO query = new DeviceQueryPageDTO();
        query.setDevName("pump");
        query.setOnline(false);
        IPage<DeviceFullDTO> offline = deviceService.page(new Page<>(1, 10), query, null, null);
        assertEquals(1, offline.getTotal());
        assertEquals("d1", offline.getRecords().get(0).getDevId());
    }

    @Test
    void jsonColumnsAreWrittenAndReadBack() {
        // Builds a timed action with one param, speed = 3, and stores it in a linkage's action
        // content list.
        Action action = new Action();
        action.setDevId("d1");
        action.setActionTime(LocalTime.of(8, 30));
        EventParam param = new EventParam();
        param.setIdentifier("speed");
        param.setValue(3);
        action.setParams(Collections.singletonList(param));
        ActionList actions = new ActionList();
        actions.add(action);
        Linkage linkage = new Linkage();
        linkage.setLinkageName("morning");
        linkage.setActionContent(actions);
        // Saving fills linkageId, which the read below depends on.
        linkageService.save(linkage);

        Action read = linkageService.getById(linkage.getLinkageId()).getActionContent().get(0);
        assertEquals(LocalTime.of(8, 30), read.getActionTime());
        assertEquals("speed", read.getParams().get(0).getIdentifier());
        // assertEquals boxes 3 to Integer, so the JSON column must read the number back as an
        // Integer, not a Long or Double.
        assertEquals(3, read.getParams().get(0).getValue());

        // A MAX_RANGE attribute rule with range "5,10", placed inside an event rule and saved on a
        // custom event named overheat.
        AttributeRule rule = new AttributeRule();
        rule.setCompareWay(CompareWayEnum.MAX_RANGE);
        rule.setRangeValue("5,10");
        EventRule eventRule = new EventRule();
        eventRule.setAttributeRules(Collections.singletonList(rule));
        CustomEvent event = new CustomEvent();
        event.setEventName("overheat");
        event.setRuleContent(eventRule);
        customEventService.save(event);

        // Looks the event up by name and checks that the rule, its enum and an automatically
        // filled updatedAt all survive storage.
        CustomEvent stored = customEventService.getByName("overheat").orElseThrow(IllegalStateException::new);
        assertEquals("5,10", stored.getRuleContent().getAttributeRules().get(0).getRangeValue());
        assertEquals(CompareWayEnum.MAX_RANGE, stored.getRuleContent().getAttributeRules().get(0).getCompareWay());
        assertNotNull(stored.getUpdatedAt());
    }

    @Test
    void itemConfigQueryCarriesTslAndNames() {
        device("d1", "pump-1");
        // Seeds product pk000000001 with model m1 and its TSL, driver instance i1, and two configs
        // of d1: c1 is a temp ATTRIBUTE and c2 a run SERVICE.
        jdbc.update("INSERT INTO dmc_product VALUES ('pk000000001', 'pump', 'm1')");
        jdbc.update("INSERT INTO dmc_device_model (product_key, model_name, tsl) VALUES ('pk000000001', 'm1', '{\"attributes\":[]}')");
        jdbc.update("INSERT INTO dmc_gateway_driver_instance VALUES ('i1', 'modbus-1')");
        jdbc.update("INSERT INTO dmc_device_item_config (id, identifier, dev_id, identifier_name, type, driver_instance_id)"
                + " VALUES ('c1', 'temp', 'd1', 'temperature', 'ATTRIBUTE', 'i1'), ('c2', 'run', 'd1', 'run', 'SERVICE', 'i1')");

        // Filters by the pattern %temp%, instance i1 and type ATTRIBUTE; only c1 matches, so
        // exactly one row comes back.
        List<DeviceItemConfig> configs = deviceItemConfigMapper.qryDeviceItemConfig(null, "%temp%", null, new String[]{"i1"}, ItemTypeEnum.ATTRIBUTE, null);
        assertEquals(1, configs.size());
        DeviceItemConfig config = configs.get(0);
        // The TSL matches the m1 model row, and the names match dmc_device and the driver instance
        // table, so the query has to join all three.
        assertEquals("{\"attributes\":[]}", config.getTsl());
        assertEquals("pump-1", config.getDeviceName());
        assertEquals("modbus-1", config.getDriverInstanceName());
        // The model id comes from the AUTOINCREMENT key, so any joined model row has an id above
        // 0.
        assertTrue(config.getModelId() > 0);
    }
}

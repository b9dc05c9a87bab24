/*
 * Loads the HWBAccess driver from its own jar through DriverClassLoader, using a mocked driver row
 * and file lookup, and runs it through DeviceDriverWrapper against a LampController on 127.0.0.1.
 * Before each test, load() builds the instance and hides the plug-in class from the context class
 * loader during loading; afterwards it sets the initial parameters and records the listener's
 * event identifiers. Tests call initial() themselves and then read, write, validate addresses, or
 * drop and restart the controller. unload() un-initialises the driver, closes its class loader and
 * stops the controller.
 */
package com.jalrivia.os.gateway.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.service.GatewayDriverService;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.manager.DriverManager;
import com.jalrivia.os.gateway.model.DeviceDriverWrapper;
import com.jalrivia.stub.hwb.LampController;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The HWBAccess plug-in jar (007_os) loaded as the gateway loads a driver (DriverClassLoader, from
 * the driver row's package/class name and its jar file) and driven through DeviceDriverWrapper as
 * CollectThread drives it, against the lamp-controller stand-in on 127.0.0.1.
 */
@Timeout(60)
class HWBAccessPluginTest {

    /**
     * Used both to find the plug-in's code location and as the one name the context loader refuses
     * during loading.
     */
    private static final String HWB = "com.jalrivia.os.driver.HWBAccess";
    /**
     * Driver function name given to every lamp action and to checkFunction.
     */
    private static final String LIGHT = "单灯亮度";

    /**
     * Thread-safe, because await reads it from the test thread while the listener may be adding to
     * it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private LampController controller;
    private DeviceDriverWrapper wrapper;

    @BeforeEach
    void load() throws Exception {
        // Port 0 is passed here; the port actually used is read back through getPort().
        controller = new LampController(0, 50, 200);
        GatewayDriver driver = new GatewayDriver();
        driver.setPackageName("com.jalrivia.os.driver");
        driver.setClzName("HWBAccess");
        driver.setFilePath("driver");
        GatewayDriverService drivers = mock(GatewayDriverService.class);
        when(drivers.getOne(any())).thenReturn(driver);
        DriverManager files = mock(DriverManager.class);
        // Found through the test's own class path before the context loader is swapped. A
        // directory location gets a trailing "/", so a URL class loader treats it as a directory
        // rather than a jar.
        File jar = new File(Class.forName(HWB).getProtectionDomain().getCodeSource().getLocation().toURI());
        when(files.getRealPath(driver)).thenReturn(jar.getPath() + (jar.isDirectory() ? "/" : ""));
        GatewayDriverInstance instance = new GatewayDriverInstance();
        instance.setId("hwb-1");
        instance.setFrameSpace(0);
        // The controller's port goes into the connect params, so a restarted controller must reuse
        // that same port.
        instance.setConnectParams("{\"connectParams\":[{\"name\":\"ip\",\"value\":\"127.0.0.1\"},"
                + "{\"name\":\"port\",\"value\":\"" + controller.getPort() + "\"}]}");
        DriverClassLoader loader = new DriverClassLoader(drivers, null, files);
        // the gateway's own class path holds no plug-in
        ClassLoader gateway = Thread.currentThread().getContextClassLoader();
        // While initDriverInstance runs, the context loader refuses the plug-in class by name and
        // delegates every other name to the gateway loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(gateway) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (HWB.equals(name)) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        });
        try {
            loader.initDriverInstance(instance);
        } finally {
            // Restored even when loading throws, so later code on this thread keeps the gateway
            // loader.
            Thread.currentThread().setContextClassLoader(gateway);
        }
        // The wrapper is looked up by the instance id set above.
        wrapper = loader.getDriverInstanceWrapperMap().get("hwb-1");
        wrapper.setInitialParam(JsonMapper.fromJson(instance.getConnectParams(), InitialParam.class));
        // Records only each event's identifier; tests look for the offline-and-reload one.
        wrapper.getDriverBase().setListener(event -> events.add(event.getIdentifier()));
    }

    @AfterEach
    void unload() throws Exception {
        // The driver is stopped before its class loader is closed and before the controller goes
        // down.
        wrapper.unInitial();
        wrapper.getUrlClassLoader().close();
        controller.close();
    }

    /**
     * One action per lamp address, with identifier "light" plus the address; value is null for
     * reads.
     */
    private static TupleFrame frame(AttributeOperationEnum operation, Object value, String... lamps) {
        List<TslAttributeAction> actions = new ArrayList<>();
        for (String lamp : lamps) {
            TslAttributeAction action = new TslAttributeAction();
            action.setIdentifier("light" + lamp);
            action.setDriverFunctionName(LIGHT);
            action.setDriverFunctionParam(lamp);
            action.setValue(value);
            actions.add(action);
        }
        TupleFrame frame = new TupleFrame();
        frame.setOperation(operation);
        frame.setAttributeActions(actions);
        return frame;
    }

    private List<Object> read(String... lamps) {
        TupleFrame frame = frame(AttributeOperationEnum.READ, null, lamps);
        List<Object> values = new ArrayList<>();
        // On failure the list stays empty, so an await on read() keeps polling instead of failing
        // at once.
        if (wrapper.accessAttribute(frame).getSuccess()) {
            frame.getAttributeActions().forEach(action -> values.add(action.getValue()));
        }
        return values;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition every 50 ms and fails once 15 s have passed without it holding.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    @Test
    void loadsFromItsJarAndComesOnline() {
        // The driver class must come from the wrapper's own URL class loader, not from a parent.
        assertSame(wrapper.getUrlClassLoader(), wrapper.getDriverBase().getClass().getClassLoader());
        // initial returns 0 on success.
        assertEquals(0, wrapper.initial(wrapper.getInitialParam()));
        wrapper.unInitial();
        // A normal un-initialise must not raise the reload event.
        assertFalse(events.contains("ISC_DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD"));
    }

    @Test
    void readsReportedLampsOnTheAccessCycle() throws Exception {
        assertEquals(0, wrapper.initial(wrapper.getInitialParam()));
        // lamps 3 and 45 (the second report line) set at the controller: 3 -> 0x50, 45 -> 0x20
        try (Socket panel = new Socket("127.0.0.1", controller.getPort())) {
            panel.getOutputStream().write("HWB010203502D20FF\n".getBytes());
            // 0x50 is 80 and 0x20 is 32, read in the order lamp 3, then lamp 45.
            await(() -> read("3", "45").equals(Arrays.asList(80, 32)));
        }
    }

    @Test
    void writesALamp() throws Exception {
        assertEquals(0, wrapper.initial(wrapper.getInitialParam()));
        assertTrue(wrapper.accessAttribute(frame(AttributeOperationEnum.WRITE, 100, "7")).getSuccess());
        // The write is checked at the controller, which must report brightness 100 for lamp 7.
        await(() -> controller.brightness(7) == 100);
    }

    @Test
    void lampAddressesMustFitTwoHexDigits() {
        assertTrue(wrapper.checkFunction(ItemTypeEnum.ATTRIBUTE, LIGHT, "255").getSuccess());
        // Two hex digits reach at most 0xFF = 255, so 256 is rejected.
        assertFalse(wrapper.checkFunction(ItemTypeEnum.ATTRIBUTE, LIGHT, "256").getSuccess());
    }

    @Test
    void asksForAReloadWhenTheControllerDropsAndComesBackWithIt() throws Exception {
        assertEquals(0, wrapper.initial(wrapper.getInitialParam()));
        int port = controller.getPort();
        controller.close();
        // Closing the controller must make the driver raise the reload event within the await
        // window.
        await(() -> events.contains("ISC_DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD"));
        // the reload (CollectThread.dealInitEvent): un-initialise, initialise, retry while it fails
        wrapper.unInitial();
        // With no controller listening, initialise must fail with a non-zero code.
        assertNotEquals(0, wrapper.initial(wrapper.getInitialParam()));
        wrapper.unInitial();
        // Same port as before, so the unchanged connect params reach the new controller.
        controller = new LampController(port, 50, 200);
        assertEquals(0, wrapper.initial(wrapper.getInitialParam()));
        assertTrue(wrapper.accessAttribute(frame(AttributeOperationEnum.WRITE, 100, "7")).getSuccess());
        await(() -> controller.brightness(7) == 100);
    }
}

/*
 * Holds gateway-wide constants: websocket message-type keys, device identity strings, serial and
 * watchdog device paths, and values read from classpath resources. The version and release time
 * are fixed when the class is first initialized.
 */
package com.jalrivia.os.gateway.constants;

import cn.hutool.core.io.FileUtil;

import java.time.LocalDateTime;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class Constants {

    /**
     * websocket不同消息类型的key
     */
    public final static String WEBSOCKET_EVENT_KEY = "websocketEventKey";
    public final static String WEBSOCKET_ATTRIBUTE_KEY = "websocketAttributeKey";
    public final static String WEBSOCKET_DRIVER_STATUS_KEY = "websocketDriverStatusKey";
    public final static String WEBSOCKET_DEVICE_STATUS_KEY = "websocketDeviceStatusKey";
    public final static String WEBSOCKET_GATEWAY_TOTAL_KEY = "websocketGatewayTotalKey";

    public static final String brand = "示例品牌";
    public static final String model = "JOA1903";
    /**
     * Read once during class initialization from the app-version entry of application.yml, so a
     * later change to that file is only seen after a restart.
     */
    public static final String version = getAppVersion();

    public static final String comName = "ttyAMA";
    public static final Integer startIndex = 0;

    public static final String watchDogPath = "/dev/watchdog";
    /**
     * Captured when Constants is first loaded, not at build time, so it records the first use of
     * the class in this process.
     */
    public static final LocalDateTime releaseTime = LocalDateTime.now();

    public static String getAppVersion() {
        Yaml yaml = new Yaml();
        Map<String, String> appConfig = yaml.loadAs(Constants.class.getResourceAsStream("/application.yml"), Map.class);
        // Only a top-level scalar works here; the value is cast to String on return, so a nested
        // or non-string entry would fail.
        return appConfig.get("app-version");
    }
    public static String getUpdateInfo(){
        // Reads the whole updateInfo.txt as UTF-8 on every call, with no caching.
        return FileUtil.readString(Constants.class.getResource("/updateInfo.txt"), "utf-8");
    }

}

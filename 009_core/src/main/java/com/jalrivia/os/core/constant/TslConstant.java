/*
 * Names the standard thing-model identifiers: the online and active functions, ip, and the gateway
 * control, status, upgrade and firmware functions. It also holds a set of event identifiers that
 * need separate handling.
 */
package com.jalrivia.os.core.constant;

import java.util.HashSet;
import java.util.Set;

/**
 * @description tsl相关常量
 */
public class TslConstant {

    public static final String STANDARD_FUNCTION_ONLINE = "online";
    public static final String STANDARD_FUNCTION_ACTIVE = "active";


    public static final String IP = "ip";
    public static final String GATEWAY_CONTROL = "gatewayControl";
    public static final String GATEWAY_STATUS_UPLOAD = "gatewayStatus";
    public static final String GATEWAY_UPGRADE_REQUEST = "gatewayUpgradeRequest";
    public static final String GATEWAY_UPGRADE = "gatewayUpgrade";
    public static final String GATEWAY_FIRMWARE_REQUEST = "gatewayFirmwareRequest";
    public static final String GATEWAY_FIRMWARE = "gatewayFirmware";

    /**
     * Filled once in the static block with gatewayUpgradeRequest alone, so a contains check
     * matches only that identifier.
     */
    public static final Set<String> NEED_DMC_HANDLE_EVENT = new HashSet<>();
    static {
        NEED_DMC_HANDLE_EVENT.add(GATEWAY_UPGRADE_REQUEST);
    }
}

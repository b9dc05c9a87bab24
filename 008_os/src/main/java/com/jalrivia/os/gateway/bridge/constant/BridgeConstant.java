/*
 * String labels for the protocols the bridge handles: Modbus with its RTU, TCP and server forms,
 * OPC UA and MQTT.
 */
package com.jalrivia.os.gateway.bridge.constant;

public class BridgeConstant {

    public static final String MODBUS = "Modbus";

    public static final String MODBUS_RTU = "Modbus_RTU";

    public static final String MODBUS_TCP = "Modbus_TCP";

    /**
     * These bare mode names differ from the prefixed Modbus_RTU and Modbus_TCP labels above.
     */
    public static final String MODBUS_MODEL_RTU = "RTU";

    public static final String MODBUS_MODEL_TCP = "TCP";

    public static final String MODBUS_RTU_SERVER = "Modbus_RTU Server";

    public static final String MODBUS_TCP_SERVER = "Modbus_TCP Server";

    public static final String OPC_UA = "OPC_UA";

    public static final String MQTT = "MQTT";
}

/*
 * Seeds use-pattern and destination-module records for four protocols: MQTT, OPC UA, Modbus RTU
 * and Modbus TCP. For each protocol it builds a UsePatterns with a fixed id and type and saves it.
 * It then saves a DestModuleConfig whose use-pattern id points at that record.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import com.jalrivia.os.gateway.bridge.entity.DestModuleConfig;
import com.jalrivia.os.gateway.bridge.entity.UsePatterns;
import com.jalrivia.os.gateway.bridge.service.DestModuleConfigService;
import com.jalrivia.os.gateway.bridge.service.UsePatternsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataServerHandler {

    /**
     * These four values are written as the type of the seeded UsePatterns records.
     */
    public static final String MQTT_CONNECT = "MQTT";

    public static final String MODBUS_TCP = "Modbus_TCP";

    public static final String MODBUS_RTU = "Modbus_RTU";

    public static final String OPC_UA = "OPC_UA";

    @Autowired
    private DestModuleConfigService destModuleConfigService;

    @Autowired
    private UsePatternsService usePatternsService;

    /**
     * 准备所有的南向设备
     */
    public void prepareDataServerConfig(){
        // 准备 MQTT 连接
        DestModuleConfig destModuleConfig = new DestModuleConfig();
        // MQTT is the only pattern seeded as active. It is also the only one given a QoS level and
        // a server address.
        UsePatterns mqttConnect = new UsePatterns();
        mqttConnect.setType(MQTT_CONNECT);
        mqttConnect.setActivationState(true);
        mqttConnect.setMqttQos("2");
        mqttConnect.setServerAddress("10.30.30.227");
        mqttConnect.setServerPort("1883");
        mqttConnect.setUsePatternsId("MQTT_CONNECT_SERVER");
        // One DestModuleConfig instance is shared by all four saves. Its module id and use-pattern
        // id are overwritten before each save.
        destModuleConfig.setDestModuleId("MQTT");
        // The pattern is saved before the module config that refers to it. The config then copies
        // the pattern id back from the saved object.
        usePatternsService.save(mqttConnect);
        destModuleConfig.setUsePatternsId(mqttConnect.getUsePatternsId());
        destModuleConfigService.save(destModuleConfig);

        // 准备 OPC_UA 连接
        UsePatterns opcUA = new UsePatterns();
        opcUA.setType(OPC_UA);
        // OPC UA, Modbus RTU and Modbus TCP are all seeded inactive. OPC UA and Modbus TCP get
        // only a server port.
        opcUA.setActivationState(false);
        opcUA.setServerPort("31111");
        opcUA.setUsePatternsId("OPC_UA_SERVER");
        destModuleConfig.setDestModuleId("OPC_UA");
        usePatternsService.save(opcUA);
        destModuleConfig.setUsePatternsId(opcUA.getUsePatternsId());
        destModuleConfigService.save(destModuleConfig);

        // 准备 Modbus_RTU
        UsePatterns modbusRTU = new UsePatterns();
        modbusRTU.setType(MODBUS_RTU);
        modbusRTU.setActivationState(false);
        // The Modbus RTU pattern gets neither a server address nor a port.
        modbusRTU.setUsePatternsId("MODBUS_RTU_SERVER");
        destModuleConfig.setDestModuleId("Modbus_RTU");
        usePatternsService.save(modbusRTU);
        destModuleConfig.setUsePatternsId(modbusRTU.getUsePatternsId());
        destModuleConfigService.save(destModuleConfig);

        UsePatterns modbusTCP = new UsePatterns();
        modbusTCP.setType(MODBUS_TCP);
        modbusTCP.setActivationState(false);
        modbusTCP.setServerPort("21111");
        modbusTCP.setUsePatternsId("MODBUS_TCP_SERVER");
        destModuleConfig.setDestModuleId("Modbus_TCP");
        usePatternsService.save(modbusTCP);
        destModuleConfig.setUsePatternsId(modbusTCP.getUsePatternsId());
        destModuleConfigService.save(destModuleConfig);
    }
}

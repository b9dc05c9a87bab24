/*
 * Enumerates the protocols a data channel can use (Modbus variants, OPC UA, BACnet/IP, DLT645 and
 * a TCP server), with each desc equal to the constant's own name.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

public enum ChannelTypeEnum implements DescribableEnum {

    /**
     * ModbusRTU
     */
    ModbusRTU("ModbusRTU"),

    /**
     * ModbusTCP
     */
    ModbusTCP("ModbusTCP"),

    /**
     * ModbusASCII
     */
    ModbusASCII("ModbusASCII"),

    /**
     * ModbusRTUoverTCP
     */
    ModbusRTUoverTCP("ModbusRTUoverTCP"),

    /**
     * ModbusUDP
     */
    ModbusUDP("ModbusUDP"),

    /**
     * OPCUA
     */
    OPCUA("OPCUA"),

    /**
     * BaCnetIP
     */
    BACnetIP("BACnetIP"),

    /**
     * DLT645
     */
    DLT645("DLT645"),

    /**
     * tcpServer
     */
    TcpServer("TcpServer");


    @Getter
    private final String desc;

    ChannelTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Looks up by exact constant name and returns the desc, which here is the same text, so it
     * mostly confirms the code is a known channel type: fromCode("ModbusTCP") returns "ModbusTCP",
     * while "modbustcp", "BACNETIP" or null return null because name() keeps the mixed case.
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (ChannelTypeEnum commonEnum : values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }
}

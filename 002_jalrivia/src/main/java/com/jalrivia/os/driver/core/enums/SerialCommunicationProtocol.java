/*
 * Names the serial line standards a port may use and looks up a standard's label by its constant
 * name.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

/**
 * <p>Description:串口通信协议</p>
 */
@Getter
public enum SerialCommunicationProtocol implements DescribableEnum {
    /**
     * RS-485通信协议
     */
    RS_485("RS-485"),
    /**
     * RS-232通信协议
     */
    RS_232("RS-232"),
    /**
     * RS-422通信协议
     */
    RS_422("RS-422"),
    ;

    private final String desc;

    SerialCommunicationProtocol(String desc) {
        this.desc = desc;
    }

    /**
     * 根据name获取描述
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        // Compares against name(), which uses an underscore: "RS_485" returns "RS-485", but
        // passing the label "RS-485" itself returns null.
        for (SerialCommunicationProtocol commonEnum : SerialCommunicationProtocol.values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

}

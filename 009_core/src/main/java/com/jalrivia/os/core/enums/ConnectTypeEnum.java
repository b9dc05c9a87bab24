/*
 * Lists how a device connects: a DTU forwarder, a sub-device, a directly connected device or an
 * edge gateway. Helpers group these kinds.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 接入类型枚举
 *
 */
public enum ConnectTypeEnum implements DescribableEnum {
    /**
     * DTU设备，即转发设备
     */
    DTU_DEVICE("DTU设备"),
    /**
     * 子设备
     */
    SUB_DEVICE("子设备"),
    /**
     * 直连设备
     */
    DIRECTLY_DEVICE("直连设备"),
    /**
     * 边缘网关设备
     */
    EDGE_GATEWAY_DEVICE("边缘网关");

    /**
     * 类型的描述
     */
    private final String desc;
    
    /**
     * DTU and edge gateway are the only kinds treated as parents.
     */
    public static boolean isParentType(ConnectTypeEnum typeEnum) {
        return DTU_DEVICE == typeEnum || EDGE_GATEWAY_DEVICE == typeEnum;
    }
    
    /**
     * Every value except SUB_DEVICE, null included, counts as direct; notDirectConnType below is
     * its exact negation.
     */
    public static boolean isDirectConnType(ConnectTypeEnum typeEnum) {
        return SUB_DEVICE != typeEnum;
    }
    
    public static boolean notDirectConnType(ConnectTypeEnum typeEnum) {
        return SUB_DEVICE == typeEnum;
    }
    
    ConnectTypeEnum(final String desc) { this.desc = desc; }
    
    @Override
    public String getDesc() {
        return desc;
    }
    
}

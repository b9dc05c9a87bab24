/*
 * Lists the link types a device can use to connect, from wired Ethernet through Wi-Fi and cellular
 * to low-power radios such as Zigbee, LoRa, Bluetooth and NB-IoT; each constant holds only a
 * description and there is no reverse lookup.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum NetworkingTypeEnum implements DescribableEnum {
    /**
     * 以太网
     */
    ETHERNET("以太网"),

    /**
     * 无线局域网
     */
    WIFI("无线局域网"),
    /**
     * 蜂窝移动 2/3/4/5G 通讯
     */
    CELLULAR_MOBILE_COMMUNICATION("蜂窝移动 2/3/4/5G 通讯"),
    /**
     * 短距离无线通信
     */
    ZIGBEE("短距离无线通信"),
    /**
     * 远距离无线电
     */
    LORA("远距离无线电"),
    /**
     * 蓝牙
     */
    BLUETOOTH("蓝牙"),
    /**
     * 窄带物联网
     */
    NB_IOT("窄带物联网");

    private final String desc;

    NetworkingTypeEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

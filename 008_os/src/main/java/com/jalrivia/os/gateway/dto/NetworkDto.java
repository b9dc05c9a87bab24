/*
 * Holds a network card's address settings. Validation requires the card name, IP address and mask
 * to be non-blank. Gateway and DNS may be omitted, and the MAC address is not checked.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.core.annotation.Ip;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
public class NetworkDto {
    /**
     * 网卡名称
     */
    @NotBlank
    private String networkCardName;
    /**
     * ip地址
     */
    @NotBlank
    @Ip
    private String ipAddress;

    /**
     * mask子网掩码
     */
    @NotBlank
    @Ip
    private String mask;

    /**
     * 网关
     */
    @Ip
    private String gatewayAddr;

    /**
     * dns地址
     */
    @Ip
    private String dnsAddr;

    /**
     * mac地址
     */
    private String macAddr;
}

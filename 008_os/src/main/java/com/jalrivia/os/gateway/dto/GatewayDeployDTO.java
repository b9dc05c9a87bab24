/*
 * Describes a gateway deployment: the target gateway device, whether to send gateway data,
 * optional firmware, and which driver tables to send or delete.
 */
package com.jalrivia.os.gateway.dto;

import java.util.List;

import lombok.Data;

@Data
public class GatewayDeployDTO {
    /**
     * 网关设备id
     */
    private String devId;

    /**
     * 是否下发网关数据
     */
    private Boolean sendGatewayData;

    /**
     * 网关固件id
     */
    private String gatewayFirmwareId;

    /**
     * 驱动表id列表
     */
    private List<String> driverTableIds;

    /**
     * 待删除的驱动表id列表
     */
    private List<String> deleteDriverTableIds;
}

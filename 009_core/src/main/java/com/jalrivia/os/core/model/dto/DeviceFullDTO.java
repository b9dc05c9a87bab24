/*
 * Combines a Device with its DeviceDetail and DeviceStatus into one object: the three-argument
 * constructor copies the device's fields, takes online state, last online time and ip from the
 * status, and attaches the detail, while tsl and lastCommunicationTime are left for callers to
 * set.
 */
package com.jalrivia.os.core.model.dto;

import com.jalrivia.device.common.util.BeanMapper;
import com.jalrivia.os.core.annotation.Ip;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceDetail;
import com.jalrivia.os.core.entity.DeviceStatus;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.Valid;
import javax.validation.constraints.Null;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 设备DTO
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeviceFullDTO extends Device {

    /**
     * 设备导出时需要的列数
     */
    private static final int DEVICE_EXPORT_COLUMNS = 20;

    /**
     * 设备的ip信息
     */
    @ApiModelProperty("设备的ip地址信息")
    @Ip
    private String ip;

    /**
     * 设备详情
     */
    @ApiModelProperty("设备详情")
    @Valid
    private DeviceDetail detail;

    /**
     * 是否在线, 0离线,1在线
     */
    @Null
    @ApiModelProperty("是否在线, 0离线,1在线")
    private Boolean online;

    /**
     * 能力集
     */
    @ApiModelProperty("能力列表")
    private TslDetailDTO tsl;

    /**
     * 最后上线时间
     */
    @Null
    @ApiModelProperty("最后上线时间")
    private LocalDateTime lastOnlineTime;

    /**
     * 最后通讯时间
     */
    @ApiModelProperty("最后通讯时间")
    private LocalDateTime lastCommunicationTime;

    /**
     * Declaring the three-argument constructor removes Java's implicit one, so this keeps a
     * no-argument form.
     */
    public DeviceFullDTO() {
    }

    /**
     * Each argument may be null; a null device or status leaves the matching fields null.
     */
    public DeviceFullDTO(Device device, DeviceDetail deviceDetail, DeviceStatus deviceStatus) {
        if (device != null) {
            // Runs first, so the assignments below override any same-named values this copy
            // writes.
            BeanMapper.copy(device, this);
        }
        if (deviceStatus != null) {
            // These fields carry @Null, so a validated incoming DTO must leave them unset.
            this.online = deviceStatus.getOnline();
            this.lastOnlineTime = deviceStatus.getLastOnlineTime();
            this.ip = deviceStatus.getIp();
        }
        // Assigned even when null, so a missing detail yields a null detail.
        this.detail = deviceDetail;
    }
}

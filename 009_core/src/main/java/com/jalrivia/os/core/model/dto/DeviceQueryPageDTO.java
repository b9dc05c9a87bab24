package com.jalrivia.os.core.model.dto;

import com.jalrivia.os.core.entity.Device;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 设备DTO
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeviceQueryPageDTO extends Device {

    /**
     * 设备类分组查询
     */
    @ApiModelProperty("设备类分组查询-仅内部使用")
    private String productGroupName;

    /**
     * 仅查询无父设备的记录
     */
    @ApiModelProperty("仅查询无父设备的记录")
    private Boolean parentIdIsNull;

    /**
     * 是否在线
     */
    @ApiModelProperty("是否在线")
    private Boolean online;
}

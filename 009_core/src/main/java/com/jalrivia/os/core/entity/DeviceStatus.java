/*
 * Row of dmc_device_status keyed by device id, holding the device's ip, online flag and last
 * online time, scoped to a tenant. The two-argument constructor builds a record for a device that
 * starts offline. Timestamps are filled on insert and update by MyBatis-Plus.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 设备在线状态
 */
@ApiModel(description = "设备状态")
@TableName(value = "dmc_device_status", autoResultMap = true)
@Data
public class DeviceStatus implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * With INPUT the caller must set the device id, and because it is the primary key there is one
     * row per device.
     */
    @TableId(type = IdType.INPUT)
    private String devId;

    @ApiModelProperty("设备ip")
    private String ip;

    @ApiModelProperty("是否在线")
    private Boolean online;

    @ApiModelProperty("最后在线时间")
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime lastOnlineTime;

    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

    public DeviceStatus() {
    }

    /**
     * Sets online to false instead of leaving it null, so a new row is explicitly offline;
     * lastOnlineTime stays null.
     */
    public DeviceStatus(String devId, String ip) {
        this.devId = devId;
        this.ip = ip;
        this.online = false;
    }
}

/*
 * Holds one recorded thing-model event as a row of the dmc_event_log table, mapped by
 * MyBatis-Plus, with getters, setters, equals and hashCode generated by Lombok. The id must be
 * null when validated in the create group and non-null in the update group, and IdType.NONE leaves
 * its generation to the global MyBatis-Plus setting. The tenant id and creation time are excluded
 * from updates, while updatedAt is marked for fill on both insert and update and createdAt on
 * insert only. The three time columns go through LiteTimeTypeHandler, and autoResultMap makes that
 * handler apply when rows are read back as well as when written. The event, product, device and
 * model item each appear with both an identifier and a display name, and the person fields hold
 * ids and names as single strings.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;
import com.jalrivia.os.driver.core.enums.EventTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

import lombok.Data;

/**
 * 物模型事件记录表(EventLog)
 */
@Data
@TableName(value = "dmc_event_log", autoResultMap = true)
@ApiModel(description = "事件记录表")
public class EventLog implements BaseEntity {
    /**
     * Fixed serial version: if instances are serialized, changing this value makes copies written
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    @NotNull(groups = ValidateUpdate.class)
    @Null(groups = ValidateCreate.class)
    @TableId(value = "id", type = IdType.NONE)
    private String id;

    /**
     * 设备事件编号
     */
    @ApiModelProperty("设备事件编号")
    @NotBlank
    private String eventNum;

    /**
     * 事件id
     */
    @ApiModelProperty("事件id")
    @NotNull
    private String eventId;

    /**
     * 事件名称
     */
    @ApiModelProperty("事件名")
    @NotBlank
    private String eventName;

    /**
     * 事件类型
     */
    @ApiModelProperty("事件类型")
    @NotNull
    private EventTypeEnum eventType;

    /**
     * 产品id
     */
    @ApiModelProperty("产品id")
    @NotNull
    private String productKey;

    /**
     * 产品名称
     */
    @ApiModelProperty("产品名")
    @NotNull
    private String productName;

    /**
     * 设备标识符
     */
    @ApiModelProperty("设备标识符")
    @NotBlank
    private String devId;

    /**
     * 设备名称
     */
    @ApiModelProperty("设备名称")
    @NotBlank
    private String devName;

    /**
     * 通知人员Ids
     */
    @ApiModelProperty("通知人员")
    private String personIds;

    /**
     * 通知人员名称
     */
    @ApiModelProperty("通知人员名称")
    private String personNames;

    /**
     * 物模型标识符
     */
    @ApiModelProperty("功能标识符")
    @NotBlank
    private String itemId;

    /**
     * 物模型名称
     */
    @ApiModelProperty("功能名")
    @NotBlank
    private String itemName;

    /**
     * 事件值
     */
    @ApiModelProperty("事件值")
    @NotBlank
    private String eventValue;

    /**
     * 详情
     */
    @ApiModelProperty("详情")
    private String eventDetails;

    /**
     * 发生时间
     */
    @ApiModelProperty("发生时间")
    @NotNull
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime happenTime;

    /**
     * 租户 id
     */
    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * 更新时间
     */
    @ApiModelProperty("更新时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    /**
     * 报警消除
     */
    @ApiModelProperty("报警消除")
    private Boolean clear;
}

/*
 * MyBatis-Plus entity for table dmc_event_inform describing one event notification setup: which
 * devices, events and event types it covers, who is notified and by which means, the repeat period
 * with interval and unit, a daily silence window, and whether recovery is notified. Lombok
 * generates accessors, and Bean Validation groups separate create checks from update checks.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.enums.EventInformTypeEnum;
import com.jalrivia.os.core.enums.InformPeriodEnum;
import com.jalrivia.os.core.enums.IntervalUnitEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

import lombok.Data;

/**
 * <p>
 * 事件通知
 * </p>
 */
@TableName(value = "dmc_event_inform", autoResultMap = true)
@ApiModel(description = "事件通知")
@Data
public class EventInform implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Must be null when validated with the create group and non-null with the update group, so new
     * rows never carry a client-chosen id.
     */
    @NotNull(groups = ValidateUpdate.class)
    @Null(groups = ValidateCreate.class)
    private String id;

    @ApiModelProperty("事件类型")
    @NotNull
    private EventInformTypeEnum eventInformType;

    @ApiModelProperty("设备id数组")
    private String devIds;

    @ApiModelProperty("多个事件id")
    private String eventIds;

    @ApiModelProperty("设备事件类型")
    private String eventTypes;

    @ApiModelProperty("通知人员")
    private String personIds;

    @ApiModelProperty("通知人员名")
    private String personNames;

    @ApiModelProperty("通知方式")
    private String informTypes;

    @ApiModelProperty("通知周期类型")
    @NotNull
    private InformPeriodEnum informPeriod;

    /**
     * Read together with intervalUnit; neither is required here.
     */
    @ApiModelProperty("通知间隔")
    private Long informInterval;

    @ApiModelProperty("间隔单位")
    private IntervalUnitEnum intervalUnit;

    /**
     * Times of day only, with no date part.
     */
    @ApiModelProperty("静默开始时间")
    private LocalTime silenceStart;

    @ApiModelProperty("静默结束时间")
    private LocalTime silenceEnd;

    @ApiModelProperty("恢复通知")
    @NotNull
    private Boolean recoverInform;

    @ApiModelProperty("是否启动")
    @NotNull
    private Boolean isOpen;

    /**
     * Set by the insert fill handler; NEVER update strategy drops it from UPDATE statements, so
     * creation time stays fixed.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER)
    private LocalDateTime createdAt;

    /**
     * Filled on both insert and update.
     */
    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updatedAt;

    /**
     * Left out of UPDATE statements, so an update cannot move a row to another tenant.
     */
    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

}

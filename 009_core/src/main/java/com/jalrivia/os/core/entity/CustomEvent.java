/*
 * Row of dmc_custom_event, an alarm rule over one product's devices. It names a function item by
 * type and identifier, an event type, a JSON rule body, an optional delay and an on/off switch.
 * Validation is split by group: id is required only in the update group, and the other @NotNull
 * and @NotBlank fields belong to the default group. tenantId and createdAt are never written by
 * updates; createdAt is filled on insert, and updatedAt on both insert and update.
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
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.jalrivia.os.core.entity.json.EventRule;
import com.jalrivia.os.driver.core.enums.EventTypeEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.device.common.validation.ValidateUpdate;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 自定义事件(报警规则)
 */
@ApiModel(description = "自定义事件")
@TableName(value = "dmc_custom_event", autoResultMap = true)
@Data
public class CustomEvent implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID makes MyBatis-Plus generate the id on insert when none is set.
     */
    @NotNull(groups = ValidateUpdate.class)
    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    @ApiModelProperty("事件名称")
    @NotBlank
    private String eventName;

    @ApiModelProperty("产品key")
    @NotBlank
    private String productKey;

    /**
     * Holds several device ids in one string, for example "d1,d2" for two devices.
     */
    @ApiModelProperty("设备id，逗号分隔")
    @NotBlank
    private String devIds;

    @ApiModelProperty("功能类型")
    @NotNull
    private ItemTypeEnum itemType;

    @ApiModelProperty("功能标识符")
    @NotBlank
    private String itemId;

    @ApiModelProperty("功能名称")
    private String itemName;

    @ApiModelProperty("事件类型")
    @NotNull
    private EventTypeEnum eventType;

    @ApiModelProperty("规则内容")
    @TableField(typeHandler = JacksonTypeHandler.class)
    @NotNull
    private EventRule ruleContent;

    @ApiModelProperty("延迟时长(秒)")
    private Long delayTime;

    @ApiModelProperty("是否启用")
    @NotNull
    private Boolean isOpen;

    @ApiModelProperty("备注")
    private String remark;

    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;
}

/*
 * Row of dmc_device_model: a named thing model under a product key, marked as built-in or
 * user-defined, with the tsl detail stored as JSON. The id is a database auto-increment; tenantId
 * and createdAt are left out of updates, and the timestamps are filled automatically.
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
import com.jalrivia.os.core.enums.SignEnum;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 设备模型：一个产品下按名称区分的物模型(tsl)
 */
@ApiModel(description = "设备模型")
@TableName(value = "dmc_device_model", autoResultMap = true)
@Data
public class DeviceModel implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * AUTO leaves the id to the database's auto-increment, and MyBatis-Plus writes the generated
     * value back into this field after insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("产品key")
    @NotBlank
    private String productKey;

    @ApiModelProperty("模型名称")
    @NotBlank
    private String modelName;

    @ApiModelProperty("备注")
    private String remark;

    @ApiModelProperty("系统内置或用户自定义")
    private SignEnum sign;

    /**
     * Written to JSON text by JacksonTypeHandler; autoResultMap on the class makes reads turn it
     * back into TslDetailDTO.
     */
    @ApiModelProperty("物模型")
    @TableField(typeHandler = JacksonTypeHandler.class)
    private TslDetailDTO tsl;

    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    /**
     * Filled only on insert and never part of updates; LiteTimeTypeHandler converts between
     * LocalDateTime and the column.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;
}

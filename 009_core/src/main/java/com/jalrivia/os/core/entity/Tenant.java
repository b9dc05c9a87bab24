/*
 * Tenant record in dmc_tenant holding its own tenantId and name, an access key pair and
 * comma-separated custom units, while MyBatis-Plus fills the row id and both timestamps.
 * autoResultMap is on so the LiteTimeTypeHandler set on the time fields is also applied when rows
 * are read back.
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
 * 租户信息
 */
@ApiModel(description = "租户")
@TableName(value = "dmc_tenant", autoResultMap = true)
@Data
public class Tenant implements BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Plus generates this on insert when it is left null, and it is kept apart from the
     * tenantId business key.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String tenantId;

    private String tenantName;

    private String accessKey;

    private String accessSecret;

    @ApiModelProperty("自定义单位，逗号分隔")
    private String customUnit;

    /**
     * Filled once on insert and never written by updates, while updatedAt below is refilled on
     * every insert and update.
     */
    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT, updateStrategy = FieldStrategy.NEVER, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE, typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;
}

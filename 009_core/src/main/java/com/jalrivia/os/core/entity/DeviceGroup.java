/*
 * Row of dmc_device_group: a caller-supplied groupId and a name, scoped to a tenant, with
 * timestamps filled by MyBatis-Plus and mapped by LiteTimeTypeHandler.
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

import javax.validation.constraints.NotBlank;

/**
 * 设备分组
 */
@ApiModel(description = "设备分组")
@TableName(value = "dmc_device_group", autoResultMap = true)
@Data
public class DeviceGroup implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.INPUT)
    @NotBlank
    private String groupId;

    @ApiModelProperty("分组名称")
    @NotBlank
    private String groupName;

    /**
     * Not a column, so it is left out of SQL and stays null unless a query or service sets it.
     */
    @ApiModelProperty("设备数量")
    @TableField(exist = false)
    private Integer deviceNums;

    /**
     * Left out of update statements, so a group keeps the tenant it was inserted with.
     */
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

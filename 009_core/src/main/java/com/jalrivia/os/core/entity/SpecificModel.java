/*
 * Row of dmc_specific_model: named nodes that form a tree through parentId, each flagged as a
 * location type or not, scoped to a tenant. The id is generated on insert, tenantId and createdAt
 * are kept out of updates, and the timestamps are filled by MyBatis-Plus.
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
 * 特定场景模型，按 parentId 组成树
 */
@ApiModel(description = "特定场景模型")
@TableName(value = "dmc_specific_model", autoResultMap = true)
@Data
public class SpecificModel implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String name;

    /**
     * Holds another row's id, so each child points to its parent and the tree is rebuilt by
     * matching these values.
     */
    @ApiModelProperty("父节点 id")
    private String parentId;

    @ApiModelProperty("是否为位置类型")
    private Boolean typeOfLocation;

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

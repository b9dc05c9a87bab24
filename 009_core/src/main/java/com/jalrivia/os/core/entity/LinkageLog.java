/*
 * Maps one row of the dmc_linkage_log table through MyBatis-Plus and describes it for Swagger.
 * Bean Validation rules are split by group, so the create and update checks on the id differ.
 * Every time column is read and written through LiteTimeTypeHandler instead of the default
 * LocalDateTime handling.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.config.LiteTimeTypeHandler;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

import lombok.Data;

@Data
@TableName(value = "dmc_linkage_log", autoResultMap = true)
@ApiModel(description = "联动日志")
public class LinkageLog implements BaseEntity {
    private static final long serialVersionUID = 1L;


    /**
     * IdType.NONE sets no key strategy here, so the global MyBatis-Plus setting decides. Callers
     * must leave id null on create and supply it on update.
     */
    @TableId(value = "id", type = IdType.NONE)
    @NotNull(groups = ValidateUpdate.class)
    @Null(groups = ValidateCreate.class)
    private String id;

    /**
     * 日志Id
     */
    @ApiModelProperty("日志Id")
    @NotBlank
    private String linkageId;

    /**
     * 日志名称
     */
    @ApiModelProperty("日志名称")
    @NotBlank
    private String linkageName;

    /**
     * 联动触发
     */
    @ApiModelProperty("联动触发")
    private String eventContent;

    /**
     * 执行内容
     */
    @ApiModelProperty("执行内容")
    private String actionContent;

    /**
     * 源消息id
     */
    @ApiModelProperty("源消息id")
    private String originMsgId;

    /**
     * 发送消息id
     */
    @ApiModelProperty("发送消息id")
    private String sendMsgId;

    /**
     * 触发时间
     */
    @ApiModelProperty("触发时间")
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime triggerTime;

    /**
     * 执行时间
     */
    @ApiModelProperty("执行时间")
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime executeTime;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    /**
     * 更新时间
     */
    @ApiModelProperty("更新时间")
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;


    /**
     * With FieldStrategy.NEVER, MyBatis-Plus leaves this column out of the update SQL it
     * generates, so the tenant is fixed at insert.
     */
    @ApiModelProperty("租户 id")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String tenantId;
}

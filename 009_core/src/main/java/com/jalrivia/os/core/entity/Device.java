/*
 * Maps a row of dmc_device to a MyBatis-Plus entity whose annotations drive three concerns: regex
 * and size rules checked by Bean Validation, per-column update strategies, and query conditions.
 * autoResultMap is enabled so the LiteTimeTypeHandler declared on the time columns is also applied
 * when rows are read back, not only when written. Key, secret, tenant and creation time are fixed
 * after insert, while parent, group and extra are overwritten even with null.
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

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Data;

@ApiModel(description = "设备")
@TableName(value = "dmc_device", autoResultMap = true)
@Data
public class Device implements BaseEntity {

    private static final long serialVersionUID = 1L;

    public static int MAX = 1000;

    /**
     * Supplied by the caller (IdType.INPUT) and 1 to 64 characters long: for example "gw_01.A(2)"
     * passes, while a value containing a space or "#" fails.
     */
    @NotBlank
    @TableId(type = IdType.INPUT)
    @ApiModelProperty("设备ID,全局唯一")
    @Pattern(regexp = "[A-Za-z0-9_().-]{1,64}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号，不超过 64 个字符")
    private String devId;

    @ApiModelProperty("名称")
    @NotBlank
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')")
    @Size(min = 1, max = 32)
    @Pattern(regexp = "[\\u4e00-\\u9fa5A-Za-z0-9_#@().-]{0,32}", message = "支持中文、英文字母、数字、和特殊字符._-@()#，长度限制1~32")
    private String devName;

    /**
     * Required when creating, must be absent when updating, exactly 11 characters long, and NEVER
     * stops any update from changing it.
     */
    @ApiModelProperty("产品key")
    @NotNull(groups = ValidateCreate.class, message = "product.key.required")
    @Null(groups = ValidateUpdate.class)
    @Pattern(regexp = "[A-Za-z0-9_#().-]{11}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号以及井号，必须为 11 个字符")
    @TableField(updateStrategy = FieldStrategy.NEVER)
    private String productKey;

    @ApiModelProperty("设备secret")
    @TableField(condition = "%s LIKE CONCAT('%%',#{%s},'%%')", updateStrategy = FieldStrategy.NEVER)
    @NotBlank
    @Pattern(regexp = "[A-Za-z0-9_().-]{16}", message = "支持大小写英文字母、数字、下划线、中划线、点号、英文括号以及井号，必须为 16 个字符")
    private String secret;

    @ApiModelProperty("父设备id，即DTU设备id | 网关id")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String parentId;

    @ApiModelProperty("设备分组id")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String groupId;

    @ApiModelProperty("扩展字段,存储设备自定义信息")
    @TableField(updateStrategy = FieldStrategy.IGNORED)
    private String extra;

    /**
     * Must be null in the default validation group, so a validated request cannot set this flag
     * directly; the same holds for active.
     */
    @ApiModelProperty("是否启用, false禁用,true启用")
    @Null
    private Boolean enable;

    @ApiModelProperty("是否激活, false未激活,true已激活")
    @Null
    private Boolean active;

    @ApiModelProperty("设备激活时间")
    @TableField(typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime activeTime;

    @ApiModelProperty("租户 id")
    @TableField( updateStrategy = FieldStrategy.NEVER)
    private String tenantId;

    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT,updateStrategy = FieldStrategy.NEVER,typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime createdAt;

    @ApiModelProperty("修改时间")
    @TableField(fill = FieldFill.INSERT_UPDATE,typeHandler = LiteTimeTypeHandler.class)
    private LocalDateTime updatedAt;
}

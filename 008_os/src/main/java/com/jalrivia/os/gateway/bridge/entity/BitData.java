/*
 * Maps one point-data row of table bridge_bit_data, with autoResultMap so MyBatis-Plus builds the
 * result mapping from the fields. Lombok generates accessors, toString, equals and hashCode over
 * every field. The key bitDataId is supplied by the caller (IdType.INPUT); it must be non-blank
 * under default validation and non-null when validated with the ValidateUpdate group. Register
 * type, register count, start position and precision are all stored as strings, while creation and
 * update times are LocalDateTime. Swagger annotations describe each field for the API
 * documentation.
 */
package com.jalrivia.os.gateway.bridge.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.validation.ValidateUpdate;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 点位数据属性表
 * </p>
 *
 */
@Data
@EqualsAndHashCode
@TableName(value = "bridge_bit_data", autoResultMap = true)
@ApiModel(description = "点位数据")
public class BitData {
    private static final long serialVersionUID = 1L;

    /**
     * 点位数据ID
     */
    @ApiModelProperty("点位数据ID")
    @NotNull(groups = ValidateUpdate.class)
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String bitDataId;

    /**
     * 别名
     */
    @ApiModelProperty("别名")
    private String alias;

    /**
     * 中文别名
     */
    @ApiModelProperty("中文别名")
    private String chineseAlias;

    /**
     * 数据类型
     */
    @ApiModelProperty("数据类型")
    private String dataType;

    /**
     * 寄存器类型
     */
    @ApiModelProperty("寄存器类型")
    private String registerType;

    /**
     * 寄存器数目
     */
    @ApiModelProperty("寄存器数目")
    private String registerNum;

    /**
     * 开始点
     */
    @ApiModelProperty("开始点")
    private String startPos;

    /**
     * 精度
     */
    @ApiModelProperty("精度")
    private String precision;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    private LocalDateTime createAt;

    /**
     * 更新时间
     */
    @ApiModelProperty("更新时间")
    private LocalDateTime updateAt;
}

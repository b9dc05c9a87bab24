/*
 * Stores one sampling-scheme row of bridge_sample through MyBatis-Plus and exposes it as a
 * Swagger-described, validated API model.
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

/**
 * sampleId is an INPUT key that the caller must supply before insert. samplePeriod is a string
 * with no unit or format enforced, and dataBlocks is a single string column. Nothing in this class
 * keeps dataBlockNum matching the number of entries in dataBlocks, so whoever writes the row must
 * set both together.
 */
@Data
@TableName(value ="bridge_sample", autoResultMap = true)
@ApiModel(description = "采样方案")
public class Sample {

    private static final long serialVersionUID = 1L;

    /**
     * 采样方案ID
     */
    @ApiModelProperty(value = "采样方案ID")
    @NotNull(groups = ValidateUpdate.class)
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String sampleId;

    /**
     * 采样周期
     */
    @ApiModelProperty(value = "采样周期")
    private String samplePeriod;

    /**
     * 数据块数据
     */
    @ApiModelProperty(value = "数据块数据")
    private Integer dataBlockNum;

    /**
     * 数据块列表
     */
    @ApiModelProperty(value = "数据块列表")
    private String dataBlocks;

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    private LocalDateTime createAt;

    /**
     * 更新时间
     */
    @ApiModelProperty(value = "更新时间")
    private LocalDateTime updateAt;

}

/*
 * Holds one row of the bridge_data_block table through MyBatis-Plus and also serves as an API
 * model, described by Swagger and checked by bean validation. Addresses and positions are kept as
 * plain strings and counts as Integers, and nothing here parses them or checks their ranges.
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

@Data
@TableName(value ="bridge_data_block", autoResultMap = true)
@ApiModel(description = "数据块")
public class DataBlock {

    private static final long serialVersionUID = 1L;

    /**
     * 数据块ID
     */
    @ApiModelProperty(value = "数据块ID")
    @NotNull(groups = ValidateUpdate.class)
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String dataBlockId;

    /**
     * 别名
     */
    @ApiModelProperty(value = "别名")
    private String pointAlias;

    /**
     * 地址类型
     */
    @ApiModelProperty(value = "地址类型")
    private String addressType;

    /**
     * 开始位置
     */
    @ApiModelProperty(value = "开始位置")
    private String startPosition;

    /**
     * 数据类型
     */
    @ApiModelProperty(value = "数据类型")
    private String dataType;

    /**
     * 点数
     */
    @ApiModelProperty(value = "点数")
    private Integer pointNum;

    /**
     * map地址
     */
    @ApiModelProperty(value = "map地址")
    private String mapAddr;

    /**
     * map数量
     */
    @ApiModelProperty(value = "map数量")
    private Integer mapNum;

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

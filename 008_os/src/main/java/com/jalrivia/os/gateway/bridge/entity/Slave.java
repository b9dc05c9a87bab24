/*
 * Maps one row of the bridge_slave table to a bean that also serves as the JSON and API model for
 * a slave device. The key slaveName must be supplied by the caller, because IdType.INPUT generates
 * no value on insert. @NotBlank sits in the Default group, so a check run only with ValidateUpdate
 * enforces just @NotNull and an empty name passes there.
 */
package com.jalrivia.os.gateway.bridge.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalrivia.device.common.validation.ValidateUpdate;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over the instance fields, and
 * ignoreUnknown makes Jackson drop JSON properties that have no matching field instead of failing.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@TableName(value = "bridge_slave", autoResultMap = true)
@ApiModel(description = "从设备")
public class Slave {

    /**
     * Being static, this constant gets no Lombok accessor and is not written to JSON.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 从设备名称，唯一标识
     */
    @ApiModelProperty(value = "从设备名称，唯一标识")
    @TableId(type = IdType.INPUT)
    @NotNull(groups = {ValidateUpdate.class})
    @NotBlank
    private String slaveName;

    /**
     * 从设备ID
     */
    @ApiModelProperty(value = "从设备ID")
    private String slaveId;

    /**
     * 超时时长
     */
    @ApiModelProperty(value = "超时时长")
    private String timeout;

    /**
     * 采集周期
     */
    @ApiModelProperty(value = "采集周期")
    private String samplePeriod;

    /**
     * 从设备标识
     */
    @ApiModelProperty(value = "从设备标识")
    private String mark;

    /**
     * 从设备下点位数据ID列表集合，默认以逗号“,”隔开，上限1000
     */
    @ApiModelProperty(value = "从设备下点位数据ID列表集合，默认以逗号“,”隔开，上限1000")
    private String bitDatas;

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

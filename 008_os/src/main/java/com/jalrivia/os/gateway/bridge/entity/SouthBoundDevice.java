/*
 * Maps one row of bridge_south_bound_device to a bean used as the entity and API model for a
 * southbound device. It holds serial-line settings (port, baud rate, parity, data and stop bits)
 * and network settings (IP, port, username, password). All of these are strings except
 * samplePeriod, which is an Integer here while Slave keeps its own as a String. The key devId must
 * be supplied by the caller, since IdType.INPUT generates nothing. Under the ValidateUpdate group
 * alone, only its @NotNull check runs, because @NotBlank belongs to the Default group.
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
 * Lombok builds accessors, equals, hashCode and toString from every instance field. Unlike Slave
 * there is no ignoreUnknown setting, so unknown JSON properties are handled by the mapper's own
 * configuration.
 */
@Data
@TableName(value = "bridge_south_bound_device", autoResultMap = true)
@ApiModel(description = "南向设备")
public class SouthBoundDevice {

    /**
     * Static, so both Lombok and Jackson skip it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 设备Id
     */
    @ApiModelProperty(value = "设备Id")
    @TableId(type = IdType.INPUT)
    @NotNull(groups = {ValidateUpdate.class})
    @NotBlank
    private String devId;

    /**
     * 类型协议/设备
     */
    @ApiModelProperty(value = "类型协议/设备")
    private String type;

    /**
     * 协议子类型
     */
    @ApiModelProperty(value = "协议子类型")
    private String model;

    /**
     * 设备品牌
     */
    @ApiModelProperty(value = "设备品牌")
    private String brand;

    /**
     * 串口名称
     */
    @ApiModelProperty(value = "串口名称")
    private String port;

    /**
     * 串口波特率
     */
    @ApiModelProperty(value = "串口波特率")
    private String baudrate;

    /**
     * 奇偶校验
     */
    @ApiModelProperty(value = "奇偶校验")
    private String partity;

    /**
     * 数据位
     */
    @ApiModelProperty(value = "数据位")
    private String dataBits;

    /**
     * 停止位
     */
    @ApiModelProperty(value = "停止位")
    private String stopBits;

    /**
     * 采集周期
     */
    @ApiModelProperty(value = "采集周期")
    private Integer samplePeriod;

    /**
     * 网络IP
     */
    @ApiModelProperty(value = "网络IP")
    private String networkIp;

    /**
     * 网络Port
     */
    @ApiModelProperty(value = "网络Port")
    private String networkPort;

    /**
     * 用户名
     */
    @ApiModelProperty(value = "用户名")
    private String username;

    /**
     * 密码
     */
    @ApiModelProperty(value = "密码")
    private String password;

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

/*
 * Holds one channel's settings as a MyBatis-Plus row of bridge_channel_config: serial-port
 * parameters, a network endpoint with credentials, and an MQTT upload target. Lombok's @Data
 * generates the accessors, equals, hashCode and toString.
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
 * 通道配置  ChannelConfig
 */

@Data
@TableName(value = "bridge_channel_config", autoResultMap = true)
@ApiModel(description = "通道配置")
public class ChannelConfig  {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "通道配置Id")
    @NotNull(groups = {ValidateUpdate.class})
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String  channelConfigId;

    @ApiModelProperty(value = "类型协议/设备")
    private String type;

    @ApiModelProperty(value = "协议子类型")
    private String model;

    @ApiModelProperty(value = "设备品牌")
    private String brand;

    @ApiModelProperty(value = "串口名称")
    private String port;

    /**
     * Numeric serial settings are kept as Strings, so whatever reads them must parse them.
     */
    @ApiModelProperty(value = "串口波特率")
    private String baudrate;

    @ApiModelProperty(value = "奇偶校验")
    private String partity;

    @ApiModelProperty(value = "数据位")
    private String dataBits;

    @ApiModelProperty(value = "停止位")
    private String stopBits;

    @ApiModelProperty(value = "采集周期")
    private Integer samplePeriod;

    @ApiModelProperty(value = "网络IP")
    private String networkIp;

    @ApiModelProperty(value = "网络Port")
    private String networkPort;

    @ApiModelProperty(value = "用户名")
    private String username;

    @ApiModelProperty(value = "密码")
    private String password;

    @ApiModelProperty(value = "上传基础服务激活状态")
    private Boolean activationState;

    @ApiModelProperty(value = "服务地址IP")
    private String serverAddress;

    @ApiModelProperty(value = "服务端口Port")
    private String serverPort;

    /**
     * No constraint here limits this to 0, 1 or 2, so any string is stored.
     */
    @ApiModelProperty(value = "信道质量【0,1,2】")
    private String mqttQos;

    @ApiModelProperty(value = "客户端ID")
    private String mqttClientId;

    @ApiModelProperty(value = "主题")
    private String topic;

    @ApiModelProperty(value = "CMD类型")
    private String topicControl;

    /**
     * This is its own column, and nothing in this class copies it from samplePeriod or checks it
     * against samplePeriod.
     */
    @ApiModelProperty(value = "更新周期，和设备采集周期相同")
    private Integer uploadPeriod;

    @ApiModelProperty(value = "创建时间")
    private LocalDateTime createAt;

    @ApiModelProperty(value = "更新时间")
    private LocalDateTime updateAt;

}

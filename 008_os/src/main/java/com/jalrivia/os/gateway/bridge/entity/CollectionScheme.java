/*
 * Stores a named, activatable collection scheme in bridge_collection_scheme through MyBatis-Plus,
 * linked to a channel configuration by channelConfigId.
 */
package com.jalrivia.os.gateway.bridge.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.validation.ValidateUpdate;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@TableName(value = "bridge_collection_scheme", autoResultMap = true)
@ApiModel(description = "采集方案")
public class CollectionScheme  {

    private static final long serialVersionUID = 1L;

    /**
     * The caller assigns this key (IdType.INPUT). Blank values fail the default group, and null
     * values also fail under ValidateUpdate.
     */
    @ApiModelProperty(value = "采集方案ID")
    @NotNull(groups = {ValidateUpdate.class})
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String schemeId;

    @ApiModelProperty(value = "激活状态")
    private Boolean activationState;

    @ApiModelProperty(value = "方案名称")
    private String schemeName;

    /**
     * This holds a channel config id as a plain String, with no relation declared here.
     */
    @ApiModelProperty(value = "激活状态")
    @NotBlank
    private String channelConfigId;

    @ApiModelProperty(value = "通道需绑定设备或采样配置")
    private String channelDevices;

    @ApiModelProperty(value = "创建时间")
    private LocalDateTime createAt;

    @ApiModelProperty(value = "更新时间")
    private LocalDateTime updateAt;

    @ApiModelProperty(value = "是否删除")
    @TableLogic
    private Boolean deleted;

}

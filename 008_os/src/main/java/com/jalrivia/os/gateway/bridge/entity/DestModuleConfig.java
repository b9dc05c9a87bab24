/*
 * Maps one row of bridge_dest_module_config through MyBatis-Plus, linking a destination module ID
 * to a usePatternsId, and exposes it as a validated API model.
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
 * As with the other bridge entities, destModuleId is an INPUT key that the caller supplies.
 * Validation in the update group only rejects null, whereas the default group also rejects blank
 * strings. Nothing here checks that usePatternsId refers to an existing row.
 */
@Data
@TableName(value ="bridge_dest_module_config", autoResultMap = true)
@ApiModel(description = "目的模块配置")
public class DestModuleConfig {

    private static final long serialVersionUID = 1L;

    /**
     * 数据服务类型表
     */
    @ApiModelProperty(value = "数据服务类型表")
    @NotNull(groups = ValidateUpdate.class)
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String destModuleId;

    /**
     * 复用北向Usepatterns表字段
     */
    @ApiModelProperty(value = "复用北向Usepatterns表字段")
    private String usePatternsId;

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

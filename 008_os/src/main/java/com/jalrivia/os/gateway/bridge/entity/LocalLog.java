/*
 * Lombok data class mapped by MyBatis-Plus to the bridge_local_log table, holding a log id, its
 * content and its creation time.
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
@TableName(value = "bridge_local_log", autoResultMap = true)
@ApiModel(description = "本地日志")
public class LocalLog {

    /**
     * IdType.INPUT means the caller supplies the id. NotBlank applies in the default validation
     * group, and NotNull applies only under ValidateUpdate.
     */
    @ApiModelProperty(value = "日志ID")
    @NotNull(groups = {ValidateUpdate.class})
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String id;

    @ApiModelProperty(value = "日志内容")
    private String content;

    @ApiModelProperty(value = "创建时间")
    private LocalDateTime createAt;
}

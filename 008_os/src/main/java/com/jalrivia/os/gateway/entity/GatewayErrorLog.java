/*
 * Maps an error_log row: a module name, detail text and creation time, with an id the database
 * generates.
 */
package com.jalrivia.os.gateway.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;

import lombok.Data;

@TableName("error_log")
@Data
public class GatewayErrorLog {
    /**
     * Under ValidateCreate the id must be null because AUTO lets the database assign it; under
     * ValidateUpdate it must be present so the row can be found.
     */
    @NotNull(groups = ValidateUpdate.class)
    @Null(groups = ValidateCreate.class)
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    @ApiModelProperty("模块名称")
    private String moduleName;
    @ApiModelProperty("详情")
    private String content;
    @ApiModelProperty("创建时间")
    private LocalDateTime createdAt;
}

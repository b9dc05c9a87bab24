/*
 * The gateway's own identity fields, a secret, and a default serial port given as a name prefix
 * and an index; there is no @TableName mapping.
 */
package com.jalrivia.os.core.entity;

import com.jalrivia.device.common.model.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 网关自身信息(身份与默认串口)
 */
@Data
public class Gateway implements BaseEntity {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String pk;

    private String devId;

    private String secret;

    @ApiModelProperty("串口名前缀，如 ttyAMA、COM")
    private String comName;

    private Integer comIndex;

    private String tenantId;
}

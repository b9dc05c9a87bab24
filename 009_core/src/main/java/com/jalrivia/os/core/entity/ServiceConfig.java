/*
 * Row of dmc_service_config keyed by a string id generated on insert, naming the service it
 * belongs to as a ServiceNameEnum value.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;
import com.jalrivia.os.core.enums.ServiceNameEnum;

import lombok.Data;

/**
 * 服务配置
 */
@TableName("dmc_service_config")
@Data
public class ServiceConfig implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private ServiceNameEnum serviceName;
}

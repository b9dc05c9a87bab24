/*
 * Row of dmc_device_model_template_group holding only a group name, with a string id that
 * MyBatis-Plus generates on insert when none is set.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 设备模型模板分组
 */
@TableName("dmc_device_model_template_group")
@Data
public class DeviceModelTemplateGroup implements BaseEntity {

    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private String id;

    private String groupName;
}

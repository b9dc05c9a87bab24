/*
 * Row of the dmc_specific_model_device_relation table that links one specific model, by its
 * numeric id, to one device, by its devId.
 */
package com.jalrivia.os.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.model.BaseEntity;

import lombok.Data;

/**
 * 特定场景模型与设备的关联
 */
@TableName("dmc_specific_model_device_relation")
@Data
public class SpecificModelDeviceRelation implements BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long specificModelId;

    private String devId;
}

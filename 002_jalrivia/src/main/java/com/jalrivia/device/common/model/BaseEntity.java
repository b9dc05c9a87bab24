package com.jalrivia.device.common.model;

import com.baomidou.mybatisplus.annotation.KeySequence;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * BaseEntity for any entity
 * 设定 sequence 的默认名称为 JALRIVIA_OS_SEQUENCE
 *
 */
@JsonIgnoreProperties(value = {"tenantId"}, ignoreUnknown = true, allowSetters = true)
@KeySequence("JALRIVIA_OS_SEQUENCE")
public interface BaseEntity {

}

/*
 * Lombok @Data view that extends CustomEvent with a product name, a group name and a device list.
 * Its equals and hashCode also cover the inherited CustomEvent fields.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Device;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 自定义事件及其产品名、产品分组名与设备
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CustomEventVO extends CustomEvent {

    @ApiModelProperty("产品名称")
    private String productName;

    @ApiModelProperty("产品分组名称")
    private String groupName;

    @ApiModelProperty("设备列表")
    private List<Device> deviceList;
}

/*
 * Statistics snapshot for devices: overall counts of device classes, devices, online devices and
 * disabled devices, plus one nested entry per device class with that class's own online and
 * disabled counts.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * @description 设备数据 DTO
 */
@Data
public class DeviceDataDTO {

    /**
     * Counts are primitive ints, so an unset count reads as 0 rather than null.
     */
    @ApiModelProperty("设备类实时总数")
    private int productNum;

    @ApiModelProperty("设备实时总数")
    private int deviceNum;

    @ApiModelProperty("在线设备数")
    private int deviceOnlineNum;

    @ApiModelProperty("禁用设备数")
    private int deviceDisableNum;

    @ApiModelProperty("各设备类相关数据")
    private List<ProductDataDTO> productDatas;

    /**
     * 设备类数据 DTO
     */
    @Data
    public static class ProductDataDTO {

        @ApiModelProperty("设备类key")
        private String productKey;

        @ApiModelProperty("设备类名")
        private String name;

        @ApiModelProperty("该设备类下实时在线设备数")
        private int onlineNum;

        @ApiModelProperty("该设备类下实时禁用设备数")
        private int disableNum;
    }
}

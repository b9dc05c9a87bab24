/*
 * Response to a device's upstream request, echoing the operation, request ID and device ID with a
 * response code and a payload.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

/**
 *  设备向平台上行请求数据的响应DTO
 */
@Data
public class DevUpResDTO implements BaseDevData{
    /**
     * 请求操作
     */
    private DevOperateTypeEnum operate;

    /**
     * 请求ID
     */
    private Long operateId;

    /**
     * 设备id、网关设备ID，或者是子设备ID
     */
    private String devId;
    /**
     * 请求数据
     */
    private SingleDevDTO data = new SingleDevDTO();
    /**
     * 响应码
     */
    private Integer code;

    /**
     * 响应DTO，数据时间初始化为当前时间
     */
    public DevUpResDTO(){
        // The payload is created at field initialization, so it can be stamped here in epoch
        // milliseconds.
        data.setTime(System.currentTimeMillis());
    }

}

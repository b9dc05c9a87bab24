package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

/**
 * 网关注册子设备数据响应
 */
@Data
public class GatewayRegisterSubDeviceResDTO implements BaseDevData {
    /**
     * 请求操作
     */
    private DevOperateTypeEnum operate;

    /**
     * 请求ID
     */
    private Long operateId;

    /**
     * 请求数据
     */
    private SingleDevDTO data;

    /**
     * 响应码
     */
    private Integer code;
}

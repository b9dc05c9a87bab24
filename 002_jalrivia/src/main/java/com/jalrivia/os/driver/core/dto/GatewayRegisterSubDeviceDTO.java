/*
 * Request from a gateway, identified by parentId, to register a sub-device described by its
 * payload; validate() checks that payload before use.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 网关注册子设备数据
 */
@Data
public class GatewayRegisterSubDeviceDTO implements BaseDevData {
    /**
     * 请求操作
     */
    private DevOperateTypeEnum operate;

    /**
     * 请求ID
     */
    private Long operateId;

    /**
     * 网关设备id
     */
    private String parentId;

    /**
     * 请求数据
     */
    private SingleDevDTO data;

    @Override
    public boolean validate() {
        if (data == null) {
            return false;
        }
        // A missing, zero or negative timestamp fails, so time 0 returns false.
        if (data.getTime() == null || data.getTime() <= 0) {
            return false;
        }
        String subDevId = data.getDevId();
        // isBlank rejects null, empty and whitespace-only IDs such as " ".
        if (StringUtils.isBlank(subDevId)) {
            return false;
        }
        return true;
    }
}

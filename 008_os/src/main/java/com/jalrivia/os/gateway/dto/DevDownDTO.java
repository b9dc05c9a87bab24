/*
 * Carries one downstream device operation: its type, an operation id and a single device payload.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.driver.core.dto.BaseDevData;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

/**
 * 设备下发信息
 */
@Data
public class DevDownDTO implements BaseDevData {
    private DevOperateTypeEnum operate;
    private Long operateId;
    private SingleDevDTO data;
}

/*
 * Result for a device report, keyed by operation type and operation id, with an integer code.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.driver.core.dto.BaseDevData;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

/**
 * 设备上报结果
 */
@Data
public class DevUpResDTO implements BaseDevData {
    private DevOperateTypeEnum operate;
    private Long operateId;
    private Integer code;
}

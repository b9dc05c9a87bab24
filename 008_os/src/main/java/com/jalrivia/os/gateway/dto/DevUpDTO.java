/*
 * Carries a device report: operation type, operation id and a list of devices, where downstream
 * messages carry one.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.driver.core.dto.BaseDevData;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

import java.util.List;

/**
 * 设备上报信息
 */
@Data
public class DevUpDTO implements BaseDevData {
    private DevOperateTypeEnum operate;
    private Long operateId;
    private List<SingleDevDTO> data;
}

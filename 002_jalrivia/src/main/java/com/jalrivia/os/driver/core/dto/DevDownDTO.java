/*
 * Downlink message to a device: operation type, an id its reply repeats, and one device's payload.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

@Data
public class DevDownDTO implements BaseDevData {
    /**
     * 操作类型
     */
    private DevOperateTypeEnum operate;
    /**
     * 下行数据id 上下行数据一致
     */
    private Long operateId;
    /**
     * 操作数据
     */
    private SingleDevDTO data;
}

/*
 * Downlink message pushing one device's configuration, tagged with an id shared with its reply.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import lombok.Data;

/**
 * 设备配置模型下推放发
 */
@Data
public class DevConfigDownDTO implements BaseDevData {

    /**
     * Defaults to CONFIG_DOWN, so callers need not set it.
     */
    private DevOperateTypeEnum operate = DevOperateTypeEnum.CONFIG_DOWN;

    /**
     * 下行数据id 上下行数据一致
     */
    private Long operateId;

    private SingleDevConfigDTO data;
}

/*
 * Adds display and runtime fields to the stored driver instance record. Each field starts at zero,
 * false or an empty string, so an item is complete before values are filled in.
 */
package com.jalrivia.os.gateway.dto;

import com.jalrivia.os.core.entity.GatewayDriverInstance;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hashing also compare the inherited instance fields, not just those declared here.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GatewayDriverInstanceItemDto extends GatewayDriverInstance {

    /**
     * 模块名称
     */
    private String moduleName;

    /**
     * 驱动健康
     */
    private double health = 0.0D;

    /**
     * Starts at 0, like the counters below.
     */
    private int runStatus = 0;

    /**
     * 是否进行守护
     */
    private boolean guard = false;

    /**
     * 设备启动数量
     */
    private int startCount = 0;

    /**
     * 设备错误中断数
     */
    private int errorStopCount = 0;

    /**
     * 工作时间
     */
    private String workTime = "";

    /**
     * 采集数量
     */
    private long collectCount = 0L;
}

package com.jalrivia.os.driver.core.model;

import lombok.Data;

/**
 * 驱动实例的运行状态
 */
@Data
public class DriverInstanceStatusVO {

    private String id;

    private String moduleName;

    private String driverName;

    /**
     * int like GatewayDriverInstance's copy: 0 (stopped) until the instance comes online, so the
     * gateway's {@code == RUNNING} checks never unbox null
     */
    private int runStatus;

    private int startCount;

    private Long startTime;

    /**
     * 已运行时长，如 "1天1时1分"
     */
    private String workTime;
}

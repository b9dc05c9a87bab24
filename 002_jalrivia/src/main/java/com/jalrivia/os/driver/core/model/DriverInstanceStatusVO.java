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

    private Integer runStatus;

    private Integer startCount;

    private Long startTime;

    /**
     * 已运行时长，如 "1天1时1分"
     */
    private String workTime;
}

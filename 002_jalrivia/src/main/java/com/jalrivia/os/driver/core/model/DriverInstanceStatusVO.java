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
     * 自启动时间起的运行时长，如 "1天2小时3分4秒"
     */
    public String getWorkTime() {
        if (startTime == null) {
            return null;
        }
        long s = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
        return s / 86400 + "天" + s % 86400 / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
    }
}

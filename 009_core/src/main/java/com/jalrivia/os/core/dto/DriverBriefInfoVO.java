package com.jalrivia.os.core.dto;

import com.jalrivia.os.driver.core.enums.DriverTypeEnum;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 共享驱动概要：每个驱动 id 的最新版本
 */
@Data
public class DriverBriefInfoVO {

    private String id;

    private String driverId;

    private String version;

    private DriverTypeEnum driverType;

    private String remark;

    private LocalDateTime updatedAt;
}

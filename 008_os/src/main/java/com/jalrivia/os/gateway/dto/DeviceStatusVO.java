/*
 * Holds a device's cached online flag; setting status to 1 stamps lastOnlineTime with the current
 * time, and any other value keeps the previous stamp.
 */
package com.jalrivia.os.gateway.dto;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Cached online status of a device: 1 online, 0 offline.
 */
@Data
public class DeviceStatusVO {
    private String devId;
    private Integer status;
    private LocalDateTime lastOnlineTime;

    public DeviceStatusVO(String devId, int status) {
        this.devId = devId;
        // Goes through setStatus so that a device created online also gets its time stamp.
        setStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
        if (status == 1) {
            lastOnlineTime = LocalDateTime.now();
        }
    }
}

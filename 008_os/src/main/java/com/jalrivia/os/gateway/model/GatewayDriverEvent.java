/*
 * Mutable event record for a driver instance: numeric instance id, case name, driver name, a
 * DriverResult that stands for the event, and the point collection frequency. The one constructor
 * sets all five values, and each can later be replaced through a plain setter. No value is
 * checked.
 */
package com.jalrivia.os.gateway.model;

import com.jalrivia.os.driver.core.driver.DriverResult;

/**
 * 设备驱动事件
 */
public class GatewayDriverEvent {
    /**
     * A Long here, whereas DeviceDriverWrapper stores driverInstanceId as a String.
     */
    private Long driverInstanceId;

    private String driverCaseName;


    private String driverName;

    /**
     * Typed as DriverResult, not as the DriverEventType enum, so the event kind comes from a
     * driver result object.
     */
    private DriverResult driverEventType;

    /**
     * 点位采集频率
     */
    private Integer frameInterval;

    /**
     * Sets every field at once; each parameter is a reference type, so null is accepted for any of
     * them.
     */
    public GatewayDriverEvent(Long driverInstanceId, String driverCaseName, String driverName, DriverResult driverEventType, Integer frameInterval) {
        this.driverInstanceId = driverInstanceId;
        this.driverCaseName = driverCaseName;
        this.driverName = driverName;
        this.driverEventType = driverEventType;
        this.frameInterval = frameInterval;
    }

    public Long getDriverInstanceId() {
        return driverInstanceId;
    }

    public String getDriverCaseName() {
        return driverCaseName;
    }

    public String getDriverName() {
        return driverName;
    }

    public DriverResult getDriverEventType() {
        return driverEventType;
    }

    public Integer getFrameInterval() {
        return frameInterval;
    }

    public void setDriverInstanceId(final Long driverInstanceId) {
        this.driverInstanceId = driverInstanceId;
    }

    public void setDriverCaseName(final String driverCaseName) {
        this.driverCaseName = driverCaseName;
    }

    public void setDriverName(final String driverName) {
        this.driverName = driverName;
    }

    public void setDriverEventType(final DriverResult driverEventType) {
        this.driverEventType = driverEventType;
    }

    public void setFrameInterval(final Integer frameInterval) {
        this.frameInterval = frameInterval;
    }
}

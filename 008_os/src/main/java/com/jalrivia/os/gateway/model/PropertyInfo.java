/*
 * Mutable record of one device property to collect: its id, owning device id, identifier,
 * protocol, collection interval and the time of the last collection, with a plain getter and
 * setter for each.
 */
package com.jalrivia.os.gateway.model;

public class PropertyInfo {

    private String id;

    private Long deviceId;

    private String identifier;

    private String protocol;

    /**
     * Primitive, so an interval that was never set reads as 0 rather than null.
     */
    private long collectInterval;

    /**
     * Also primitive and 0 until set, so a property that was never collected shows a last
     * collection time of 0.
     */
    private long lastCollectTime;

    public void setId(final String id) {
        this.id = id;
    }

    public void setDeviceId(final Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public void setProtocol(final String protocol) {
        this.protocol = protocol;
    }

    public void setCollectInterval(final long collectInterval) {
        this.collectInterval = collectInterval;
    }

    public void setLastCollectTime(final long lastCollectTime) {
        this.lastCollectTime = lastCollectTime;
    }

    public String getId() {
        return id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getProtocol() {
        return protocol;
    }

    public long getCollectInterval() {
        return collectInterval;
    }

    public long getLastCollectTime() {
        return lastCollectTime;
    }
}

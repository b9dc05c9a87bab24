/*
 * Describes one action against a device: device name and id, timeout, period, retry count, and
 * lists of request and response details. Setters return this for chaining. The request and
 * response lists start as Collections.emptyList(), which is immutable, so adding to them before a
 * setter replaces the list throws UnsupportedOperationException. The seven-argument constructor
 * and the setters store whatever list they get, including null.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto;

import java.util.Collections;
import java.util.List;

public class ActionParams {

    private String deviceName;
    private String deviceId;

    // 超时时间
    private Integer timeout;

    // 连续执行的频率
    private Integer period;

    // 失败重试次数
    private Integer retry;

    // 操作请求
    private List<OptRequestDetail> request = Collections.emptyList();

    // 操作返回
    private List<OptResponseDetail> response = Collections.emptyList();

    public ActionParams() {

    }

    /**
     * timeout, period and retry are Integer, so any may be null; unboxing a null one into int
     * would throw NullPointerException.
     */
    public ActionParams(String deviceName, String deviceId, Integer timeout, Integer period, Integer retry, List<OptRequestDetail> request, List<OptResponseDetail> response) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.timeout = timeout;
        this.period = period;
        this.retry = retry;
        this.request = request;
        this.response = response;
    }

    public ActionParams setTimeout(Integer timeout) {
        this.timeout = timeout;
        return this;
    }

    public ActionParams setPeriod(Integer period) {
        this.period = period;
        return this;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Integer getPeriod() {
        return period;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes affect this object.
     */
    public List<OptRequestDetail> getRequest() {
        return request;
    }

    /**
     * Stores the given reference as is; passing null replaces the empty default with null.
     */
    public ActionParams setRequest(List<OptRequestDetail> request) {
        this.request = request;
        return this;
    }

    public List<OptResponseDetail> getResponse() {
        return response;
    }

    public ActionParams setResponse(List<OptResponseDetail> response) {
        this.response = response;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ActionParams setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ActionParams setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Integer getRetry() {
        return retry;
    }

    public ActionParams setRetry(Integer retry) {
        this.retry = retry;
        return this;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so nested request and response entries appear in
        // full.
        return "ActionParams{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timeout=" + timeout +
                ", period=" + period +
                ", retry=" + retry +
                ", request=" + request +
                ", response=" + response +
                '}';
    }
}

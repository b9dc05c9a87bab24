/*
 * Describes one response entry inside ActionParams, with the same command and count fields as a
 * request entry. Its point list holds ResponseBitData results carrying id, status and value. All
 * fields start null under the no-argument constructor, and setters return this for chaining.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto;

import java.util.List;

public class OptResponseDetail {

    // 类别
    private String cmd;

    // 数量
    private Integer numbers;

    // 监控的测点
    private List<ResponseBitData> bitDatas;

    public OptResponseDetail() {

    }

    public OptResponseDetail(String cmd, Integer numbers, List<ResponseBitData> bitDatas) {
        this.cmd = cmd;
        this.numbers = numbers;
        this.bitDatas = bitDatas;
    }

    public String getCmd() {
        return cmd;
    }

    public Integer getNumbers() {
        return numbers;
    }

    /**
     * Returns the stored list itself, or null if never set.
     */
    public List<ResponseBitData> getBitDatas() {
        return bitDatas;
    }

    public OptResponseDetail setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public OptResponseDetail setNumbers(Integer numbers) {
        this.numbers = numbers;
        return this;
    }

    public OptResponseDetail setBitDatas(List<ResponseBitData> bitDatas) {
        this.bitDatas = bitDatas;
        return this;
    }

    @Override
    public String toString() {
        return "OptResponseDetail{" +
                "cmd='" + cmd + '\'' +
                ", numbers=" + numbers +
                ", bitDatas=" + bitDatas +
                '}';
    }
}

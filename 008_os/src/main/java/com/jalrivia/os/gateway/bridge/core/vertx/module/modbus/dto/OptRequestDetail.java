/*
 * Describes one request entry inside ActionParams: a command string, a count, and the BitData
 * points it watches. Under the no-argument constructor all three fields start null, unlike the
 * empty lists in ActionParams. Setters return this for chaining, and toString prints the point
 * list through its own toString.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto;

import com.jalrivia.os.gateway.bridge.entity.BitData;

import java.util.List;

public class OptRequestDetail {

    // 类别
    private String cmd;

    // 数量
    private Integer numbers;

    // 监控的测点
    private List<BitData> bitDatas;

    public OptRequestDetail() {

    }

    public OptRequestDetail(String cmd, Integer numbers, List<BitData> bitDatas) {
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
     * Returns the live list, or null until one is set.
     */
    public List<BitData> getBitDatas() {
        return bitDatas;
    }

    public OptRequestDetail setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public OptRequestDetail setNumbers(Integer numbers) {
        this.numbers = numbers;
        return this;
    }

    public OptRequestDetail setBitDatas(List<BitData> bitDatas) {
        this.bitDatas = bitDatas;
        return this;
    }

    @Override
    public String toString() {
        return "OptRequestDetail{" +
                "cmd='" + cmd + '\'' +
                ", numbers=" + numbers +
                ", bitDatas=" + bitDatas +
                '}';
    }
}

/*
 * Holds one Modbus point: id, slave, period, alias, register area, data type, register count,
 * start address, rate and access mode, all kept as strings. A JsonObject constructor reads each
 * value by a key equal to its field name. toJson writes the values back through Gson reflection,
 * so its output can be read again by that constructor. The area and access codes are strings here,
 * while ModbusDataAreaType and ModbusTagRwType hold them as int constants, so a caller comparing
 * them must convert. Setters return this so calls can be chained.
 */
package com.jalrivia.os.driver.core.iedge.tag.modbus;

import com.google.gson.Gson;

import io.vertx.core.json.JsonObject;

/**
 * Description: modbus点位
 *
 */
public class ModbusTag {

    /**
     * 点位id
     */
    private String tagId;
    /**
     * 从机ID
     */
    private String slaveId;

    /**
     * 采集周期
     */
    private String period;
    /**
     * 别名
     */
    private String alias;
    /**
     * 寄存器类型（0：线圈，1:离散输入，3：输入寄存器，4:保持寄存器）
     */
    private String dataArea;

    /**
     *  寄存器读取数据类型
     */
    private String dataType;

    /**
     * 寄存器个数
     */
    private String registerNum;

    /**
     * Modbus地址
     */
    private String startPos;

    /**
     * 倍率
     */
    private String rate;

    /**
     * 读写类型 （0：只读，1:只写，2：可读写）
     */
    private String rw;


    public ModbusTag() {
    }

    /**
     * Takes ten strings in field order; because every argument has the same type, the compiler
     * cannot catch swapped positions.
     */
    public ModbusTag(String tagId, String slaveId, String period, String alias,
                     String dataArea, String dataType, String registerNum,
                     String startPos, String rate, String rw) {
        this.tagId = tagId;
        this.slaveId = slaveId;
        this.period = period;
        this.alias = alias;
        this.dataArea = dataArea;
        this.dataType = dataType;
        this.registerNum = registerNum;
        this.startPos = startPos;
        this.rate = rate;
        this.rw = rw;
    }

    /**
     * An absent key leaves its field null; no value is parsed or checked.
     */
    public ModbusTag(JsonObject jsonObject) {
        this.tagId            = jsonObject.getString("tagId");
        this.slaveId            = jsonObject.getString("slaveId");
        this.period      = jsonObject.getString("period");
        this.alias        = jsonObject.getString("alias");
        this.dataArea        = jsonObject.getString("dataArea");
        this.dataType        = jsonObject.getString("dataType");
        this.registerNum        = jsonObject.getString("registerNum");
        this.startPos          = jsonObject.getString("startPos");
        this.rate          = jsonObject.getString("rate");
        this.rw          = jsonObject.getString("rw");
    }

    /**
     * Gson leaves out null fields by default, and every value comes out as a JSON string, for
     * example registerNum "2" rather than 2.
     */
    public JsonObject toJson() {
        return new JsonObject(new Gson().toJson(this));
    }

    public String getTagId() {
        return tagId;
    }

    public ModbusTag setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public String getSlaveId() {
        return slaveId;
    }

    public ModbusTag setSlaveId(String slaveId) {
        this.slaveId = slaveId;
        return this;
    }

    public String getPeriod() {
        return period;
    }

    public ModbusTag setPeriod(String period) {
        this.period = period;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public ModbusTag setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getDataArea() {
        return dataArea;
    }

    /**
     * The value is not checked against the area codes 0, 1, 3 and 4 described on the field.
     */
    public ModbusTag setDataArea(String dataArea) {
        this.dataArea = dataArea;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public ModbusTag setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getRegisterNum() {
        return registerNum;
    }

    /**
     * Any string is accepted; nothing here checks that it is a positive number.
     */
    public ModbusTag setRegisterNum(String registerNum) {
        this.registerNum = registerNum;
        return this;
    }

    public String getStartPos() {
        return startPos;
    }

    public ModbusTag setStartPos(String startPos) {
        this.startPos = startPos;
        return this;
    }

    public String getRate() {
        return rate;
    }

    /**
     * Stores into rate, so the value appears in JSON under the key "rate".
     */
    public ModbusTag setPrecision(String rate) {
        this.rate = rate;
        return this;
    }

    public String getRw() {
        return rw;
    }

    /**
     * The value is not checked against the codes 0, 1 and 2 described on the field.
     */
    public ModbusTag setRw(String rw) {
        this.rw = rw;
        return this;
    }

    @Override
    public String toString() {
        return "ModbusTag{" +
                "tagId='" + tagId + '\'' +
                ", slaveId='" + slaveId + '\'' +
                ", period='" + period + '\'' +
                ", alias='" + alias + '\'' +
                ", dataArea='" + dataArea + '\'' +
                ", dataType='" + dataType + '\'' +
                ", registerNum='" + registerNum + '\'' +
                ", startPos='" + startPos + '\'' +
                ", rate='" + rate + '\'' +
                ", rw='" + rw + '\'' +
                '}';
    }
}

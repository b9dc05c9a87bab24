/*
 * Carries the result for one point: its id, an int status code and an untyped value. Because
 * status is a primitive it reads 0, not null, on a fresh instance, while bitDataId and value start
 * null.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module.modbus.dto;

public class ResponseBitData {

    // 点位 id
    private String bitDataId;

    // 状态码
    private int status;

    // 值
    private Object value;

    public ResponseBitData() {

    }

    public ResponseBitData(String bitDataId, int status, Object value) {
        this.bitDataId = bitDataId;
        this.status = status;
        this.value = value;
    }

    public String getBitDataId() {
        return bitDataId;
    }

    public ResponseBitData setBitDataId(String bitDataId) {
        this.bitDataId = bitDataId;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ResponseBitData setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * The value is typed Object, so callers cast it to the type they expect.
     */
    public Object getValue() {
        return value;
    }

    public ResponseBitData setValue(Object value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        // value prints through string concatenation, so null shows as null and other objects via
        // their toString.
        return "ResponseBitData{" +
                "bitDataId='" + bitDataId + '\'' +
                ", status=" + status +
                ", value=" + value +
                '}';
    }

}

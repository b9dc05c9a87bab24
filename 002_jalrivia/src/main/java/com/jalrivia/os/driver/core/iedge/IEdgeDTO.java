/*
 * A message envelope with an id, a numeric type, a string payload and a timestamp, converted to
 * and from Vert.x JsonObject. The JsonObject constructor reads four keys that match the field
 * names. toJson serializes the object through Gson reflection, so its output uses those same keys
 * and can be read back by that constructor. Setters return this so calls can be chained.
 */
package com.jalrivia.os.driver.core.iedge;

import com.google.gson.Gson;

import io.vertx.core.json.JsonObject;

public class IEdgeDTO {

    /**
     * 消息id, 不同的消息保持唯一性
     */
    private String msgId;

    /**
     * 消息类型
     */
    private Integer msgType;

    /**
     * 消息数据
     */
    private String actionParams;

    /**
     * 时间戳
     */
    private Long timestamp;

    public IEdgeDTO() {

    }

    /**
     * The parameters come as id, payload, timestamp and type, not in field order, so msgType must
     * be passed last.
     */
    public IEdgeDTO(String msgId, String actionParams, Long timestamp, Integer msgType) {
        this.msgId = msgId;
        this.actionParams = actionParams;
        this.msgType = msgType;
        this.timestamp = timestamp;
    }

    public IEdgeDTO setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public IEdgeDTO setActionParams(String actionParams) {
        this.actionParams = actionParams;
        return this;
    }

    public IEdgeDTO setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public IEdgeDTO setMsgType(Integer msgType) {
        this.msgType = msgType;
        return this;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getActionParams() {
        return actionParams;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * An absent key leaves its field null; getLong and getInteger convert any JSON number to the
     * wider or narrower type.
     */
    public IEdgeDTO(JsonObject jsonObject) {
        this.msgId          = jsonObject.getString("msgId");
        this.actionParams = jsonObject.getString("actionParams");
        this.timestamp      = jsonObject.getLong("timestamp");
        this.msgType        = jsonObject.getInteger("msgType");
    }

    /**
     * Gson leaves out null fields by default, so a null field is absent from the JSON and comes
     * back null when read again.
     */
    public JsonObject toJson() {
        return new JsonObject(new Gson().toJson(this));
    }

    @Override
    public String toString() {
        return "IEdgeDTO{" +
                "msgId='" + msgId + '\'' +
                ", msgType=" + msgType +
                ", actionParams='" + actionParams + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}

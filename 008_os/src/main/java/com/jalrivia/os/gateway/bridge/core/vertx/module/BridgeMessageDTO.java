/*
 * Holds one bridge message as five plain strings: message id, action id, action name, parameters
 * and timestamp. Nothing is parsed or validated, so each value is kept exactly as given. Setters
 * return the same instance, so a message can be built in one chained expression.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module;

public class BridgeMessageDTO {

    // 消息id
    private String msgId;

    // 操作实例id
    private String actionId;

    private String actionName;

    // 参数
    private String actionParams;

    // 时间戳
    private String timestamp;

    public BridgeMessageDTO() {

    }

    /**
     * Assigns the five fields in parameter order, so a null argument leaves that field null.
     */
    public BridgeMessageDTO(String msgId, String actionId, String actionName, String actionParams, String timestamp) {
        this.msgId = msgId;
        this.actionId = actionId;
        this.actionName = actionName;
        this.actionParams = actionParams;
        this.timestamp = timestamp;
    }

    /**
     * Each setter returns this, as in new BridgeMessageDTO().setMsgId(a).setActionId(b).
     */
    public BridgeMessageDTO setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public BridgeMessageDTO setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }

    public BridgeMessageDTO setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public BridgeMessageDTO setActionParams(String actionParams) {
        this.actionParams = actionParams;
        return this;
    }

    public BridgeMessageDTO setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionParams() {
        return actionParams;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside its quotes, so a missing value looks the same as
        // the text null; msgId "7" renders as {msgId='7', ...}.
        return "{" +
                "msgId='" + msgId + '\'' +
                ", actionId='" + actionId + '\'' +
                ", actionName='" + actionName + '\'' +
                ", actionParams='" + actionParams + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}

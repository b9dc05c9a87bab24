/*
 * Holds one row of the bridge_use_patterns table as a MyBatis-Plus entity, which its API model
 * describes as a northbound communication mode. A row has an id, an activation flag, a connection
 * type and an upload period. It also has MQTT settings (QoS, client id, topic and a control
 * topic), the server address and port, and creation and update times. Every field is read and
 * written through plain getters and setters with no checks, so values such as the QoS or port are
 * kept as whatever text the caller gives. equals, hashCode and toString all run over the same
 * twelve fields in the same order.
 */
package com.jalrivia.os.gateway.bridge.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.jalrivia.device.common.validation.ValidateUpdate;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * The id is the table key with IdType.INPUT, so MyBatis-Plus inserts the value already set on the
 * object instead of generating one; call setUsePatternsId before saving a new row. Default-group
 * validation requires the id to be non-blank, and validation with the ValidateUpdate group
 * requires it to be non-null.
 */
@TableName(value = "bridge_use_patterns", autoResultMap = true)
@ApiModel(description = "北向通信模式")
public class UsePatterns {
    private static final long serialVersionUID=1L;

    /**
     * 北向用户模式ID
     */
    @ApiModelProperty(value = "北向用户模式ID")
    @NotNull(groups = {ValidateUpdate.class})
    @NotBlank
    @TableId(type = IdType.INPUT)
    private String usePatternsId;
    /**
     * 激活状态
     */
    @ApiModelProperty(value = "激活状态")
    private Boolean activationState;
    /**
     * 北向对接类型
     */
    @ApiModelProperty(value = "北向对接类型")
    private String type;
    /**
     * 更新周期，和设备采集周期相同
     */
    @ApiModelProperty(value = "更新周期，和设备采集周期相同")
    private Integer uploadPeriod;

    /**
     * 信道质量【0,1,2】
     */
    @ApiModelProperty(value = "信道质量【0,1,2】")
    private String mqttQos;
    /**
     * 主题
     */
    @ApiModelProperty(value = "主题")
    private String topic;
    /**
     * Unlike the fields around it, this one carries only the API label, which calls it the CMD
     * type; it is stored and compared as free text, just like topic.
     */
    @ApiModelProperty(value = "CMD类型")
    private String topicControl;
    /**
     * 服务地址IP
     */
    @ApiModelProperty(value = "服务地址IP")
    private String serverAddress;

    /**
     * 服务端口Port
     */
    @ApiModelProperty(value = "服务端口Port")
    private String serverPort;

    /**
     * 客户端ID
     */
    @ApiModelProperty(value = "客户端ID")
    private String mqttClientId;
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    private LocalDateTime createAt;
    /**
     * 更新时间
     */
    @ApiModelProperty(value = "更新时间")
    private LocalDateTime updateAt;

    public String getUsePatternsId() {
        return usePatternsId;
    }

    /**
     * Returns null when the flag was never set or the column is null, and unboxing that straight
     * into a boolean throws a NullPointerException.
     */
    public Boolean getActivationState() {
        return activationState;
    }

    public String getType() {
        return type;
    }

    /**
     * Null when unset, so check it before unboxing to int.
     */
    public Integer getUploadPeriod() {
        return uploadPeriod;
    }

    /**
     * Returned exactly as set, since nothing here limits it to the 0, 1 or 2 that the API label
     * lists. Code that turns it into an MQTT QoS level must handle other text or null.
     */
    public String getMqttQos() {
        return mqttQos;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicControl() {
        return topicControl;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * The port is kept as a String, so callers that need a number must parse it and handle null or
     * non-numeric text.
     */
    public String getServerPort() {
        return serverPort;
    }

    public String getMqttClientId() {
        return mqttClientId;
    }

    /**
     * Neither timestamp is filled in by this class; each holds whatever the caller or the mapped
     * row supplied.
     */
    public LocalDateTime getCreateAt() {
        return createAt;
    }

    public LocalDateTime getUpdateAt() {
        return updateAt;
    }

    public void setUsePatternsId(final String usePatternsId) {
        this.usePatternsId = usePatternsId;
    }

    public void setActivationState(final Boolean activationState) {
        this.activationState = activationState;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setUploadPeriod(final Integer uploadPeriod) {
        this.uploadPeriod = uploadPeriod;
    }

    public void setMqttQos(final String mqttQos) {
        this.mqttQos = mqttQos;
    }

    public void setTopic(final String topic) {
        this.topic = topic;
    }

    public void setTopicControl(final String topicControl) {
        this.topicControl = topicControl;
    }

    public void setServerAddress(final String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setServerPort(final String serverPort) {
        this.serverPort = serverPort;
    }

    public void setMqttClientId(final String mqttClientId) {
        this.mqttClientId = mqttClientId;
    }

    public void setCreateAt(final LocalDateTime createAt) {
        this.createAt = createAt;
    }

    public void setUpdateAt(final LocalDateTime updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Returns true for the same reference. Otherwise it requires a UsePatterns whose canEqual
     * accepts this object, then compares the twelve fields in declaration order and stops at the
     * first difference. Each comparison is null-safe: two nulls match, while null against any
     * value, such as topic null versus "a", makes the objects unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof UsePatterns)) return false;
        final UsePatterns other = (UsePatterns) o;
        // Asking the other side's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to refuse plain UsePatterns instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$usePatternsId = this.getUsePatternsId();
        final Object other$usePatternsId = other.getUsePatternsId();
        if (this$usePatternsId == null ? other$usePatternsId != null : !this$usePatternsId.equals(other$usePatternsId))
            return false;
        final Object this$activationState = this.getActivationState();
        final Object other$activationState = other.getActivationState();
        if (this$activationState == null ? other$activationState != null : !this$activationState.equals(other$activationState))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$uploadPeriod = this.getUploadPeriod();
        final Object other$uploadPeriod = other.getUploadPeriod();
        if (this$uploadPeriod == null ? other$uploadPeriod != null : !this$uploadPeriod.equals(other$uploadPeriod))
            return false;
        final Object this$mqttQos = this.getMqttQos();
        final Object other$mqttQos = other.getMqttQos();
        if (this$mqttQos == null ? other$mqttQos != null : !this$mqttQos.equals(other$mqttQos)) return false;
        final Object this$topic = this.getTopic();
        final Object other$topic = other.getTopic();
        if (this$topic == null ? other$topic != null : !this$topic.equals(other$topic)) return false;
        final Object this$topicControl = this.getTopicControl();
        final Object other$topicControl = other.getTopicControl();
        if (this$topicControl == null ? other$topicControl != null : !this$topicControl.equals(other$topicControl))
            return false;
        final Object this$serverAddress = this.getServerAddress();
        final Object other$serverAddress = other.getServerAddress();
        if (this$serverAddress == null ? other$serverAddress != null : !this$serverAddress.equals(other$serverAddress))
            return false;
        final Object this$serverPort = this.getServerPort();
        final Object other$serverPort = other.getServerPort();
        if (this$serverPort == null ? other$serverPort != null : !this$serverPort.equals(other$serverPort))
            return false;
        final Object this$mqttClientId = this.getMqttClientId();
        final Object other$mqttClientId = other.getMqttClientId();
        if (this$mqttClientId == null ? other$mqttClientId != null : !this$mqttClientId.equals(other$mqttClientId))
            return false;
        final Object this$createAt = this.getCreateAt();
        final Object other$createAt = other.getCreateAt();
        if (this$createAt == null ? other$createAt != null : !this$createAt.equals(other$createAt)) return false;
        final Object this$updateAt = this.getUpdateAt();
        final Object other$updateAt = other.getUpdateAt();
        if (this$updateAt == null ? other$updateAt != null : !this$updateAt.equals(other$updateAt)) return false;
        return true;
    }

    /**
     * Returns true for any UsePatterns, subclasses included; a subclass that adds fields would
     * override it to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof UsePatterns;
    }

    @Override
    public int hashCode() {
        // Starts at 1, and for each field, in the same order as equals, multiplies by 59 and adds
        // the field's hash, or 43 for null. With all fields null this gives 1*59+43 = 102, then
        // 102*59+43 = 6061, and so on; int overflow simply wraps. Because it reads the same fields
        // as equals, equal objects get equal hashes. Changing a field after the object is placed
        // in a HashSet or HashMap leaves it filed under the old hash.
        final int PRIME = 59;
        int result = 1;
        final Object $usePatternsId = this.getUsePatternsId();
        result = result * PRIME + ($usePatternsId == null ? 43 : $usePatternsId.hashCode());
        final Object $activationState = this.getActivationState();
        result = result * PRIME + ($activationState == null ? 43 : $activationState.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $uploadPeriod = this.getUploadPeriod();
        result = result * PRIME + ($uploadPeriod == null ? 43 : $uploadPeriod.hashCode());
        final Object $mqttQos = this.getMqttQos();
        result = result * PRIME + ($mqttQos == null ? 43 : $mqttQos.hashCode());
        final Object $topic = this.getTopic();
        result = result * PRIME + ($topic == null ? 43 : $topic.hashCode());
        final Object $topicControl = this.getTopicControl();
        result = result * PRIME + ($topicControl == null ? 43 : $topicControl.hashCode());
        final Object $serverAddress = this.getServerAddress();
        result = result * PRIME + ($serverAddress == null ? 43 : $serverAddress.hashCode());
        final Object $serverPort = this.getServerPort();
        result = result * PRIME + ($serverPort == null ? 43 : $serverPort.hashCode());
        final Object $mqttClientId = this.getMqttClientId();
        result = result * PRIME + ($mqttClientId == null ? 43 : $mqttClientId.hashCode());
        final Object $createAt = this.getCreateAt();
        result = result * PRIME + ($createAt == null ? 43 : $createAt.hashCode());
        final Object $updateAt = this.getUpdateAt();
        result = result * PRIME + ($updateAt == null ? 43 : $updateAt.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field by name and prints null for unset ones; the server address, port and
        // client id are included, so any logged output carries the connection details.
        return "UsePatterns(usePatternsId=" + this.getUsePatternsId() + ", activationState=" + this.getActivationState() + ", type=" + this.getType() + ", uploadPeriod=" + this.getUploadPeriod() + ", mqttQos=" + this.getMqttQos() + ", topic=" + this.getTopic() + ", topicControl=" + this.getTopicControl() + ", serverAddress=" + this.getServerAddress() + ", serverPort=" + this.getServerPort() + ", mqttClientId=" + this.getMqttClientId() + ", createAt=" + this.getCreateAt() + ", updateAt=" + this.getUpdateAt() + ")";
    }
}

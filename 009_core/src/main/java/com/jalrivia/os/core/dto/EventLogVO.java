/*
 * Collects the filters for an event-log search: a set of event types, the product key, a device
 * name-or-identifier text, a time window and a cleared flag. Spring converts the two times from
 * text using the pattern on each field, and Bean Validation checks the product key where the
 * object is validated. equals, hashCode and toString cover all six fields, treating the event-type
 * array by content.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.util.Arrays;

import javax.validation.constraints.NotNull;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 事件日志搜索VO
 *
 */
public class EventLogVO {

    @ApiModelProperty("事件类型")
    private String[] eventType;

    @ApiModelProperty("产品id")
    @NotNull
    private String productKey;

    @ApiModelProperty("设备名称")
    private String nameOrIdentifier;

    @ApiModelProperty("开始时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @ApiModelProperty("结束时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    @ApiModelProperty("是否消除")
    private Boolean clear;

    public EventLogVO() {
    }

    public String[] getEventType() {
        return this.eventType;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public String getNameOrIdentifier() {
        return this.nameOrIdentifier;
    }

    public LocalDateTime getStartTime() {
        return this.startTime;
    }

    public LocalDateTime getEndTime() {
        return this.endTime;
    }

    public Boolean getClear() {
        return this.clear;
    }

    public void setEventType(final String[] eventType) {
        this.eventType = eventType;
    }

    public void setProductKey(final String productKey) {
        this.productKey = productKey;
    }

    public void setNameOrIdentifier(final String nameOrIdentifier) {
        this.nameOrIdentifier = nameOrIdentifier;
    }

    public void setStartTime(final LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public void setClear(final Boolean clear) {
        this.clear = clear;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EventLogVO)) {
            return false;
        }
        final EventLogVO other = (EventLogVO) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // deepEquals compares the arrays element by element, so two objects with separately built
        // but equal type arrays are equal; two null arrays count as equal too.
        if (!Arrays.deepEquals(this.getEventType(), other.getEventType())) {
            return false;
        }
        final Object this$productKey = this.getProductKey();
        final Object other$productKey = other.getProductKey();
        if (this$productKey == null ? other$productKey != null : !this$productKey.equals(other$productKey)) {
            return false;
        }
        final Object this$nameOrIdentifier = this.getNameOrIdentifier();
        final Object other$nameOrIdentifier = other.getNameOrIdentifier();
        if (this$nameOrIdentifier == null ? other$nameOrIdentifier != null
                : !this$nameOrIdentifier.equals(other$nameOrIdentifier)) {
            return false;
        }
        final Object this$startTime = this.getStartTime();
        final Object other$startTime = other.getStartTime();
        if (this$startTime == null ? other$startTime != null : !this$startTime.equals(other$startTime)) {
            return false;
        }
        final Object this$endTime = this.getEndTime();
        final Object other$endTime = other.getEndTime();
        if (this$endTime == null ? other$endTime != null : !this$endTime.equals(other$endTime)) {
            return false;
        }
        final Object this$clear = this.getClear();
        final Object other$clear = other.getClear();
        if (this$clear == null ? other$clear != null : !this$clear.equals(other$clear)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EventLogVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // deepHashCode gives 0 for a null array where the other fields use 43; an all-null object
        // starts at 1*59+0 = 59, then reaches 59*59+43 = 3524 after the product key.
        result = result * PRIME + Arrays.deepHashCode(this.getEventType());
        final Object $productKey = this.getProductKey();
        result = result * PRIME + (($productKey == null) ? 43 : $productKey.hashCode());
        final Object $nameOrIdentifier = this.getNameOrIdentifier();
        result = result * PRIME + (($nameOrIdentifier == null) ? 43 : $nameOrIdentifier.hashCode());
        final Object $startTime = this.getStartTime();
        result = result * PRIME + (($startTime == null) ? 43 : $startTime.hashCode());
        final Object $endTime = this.getEndTime();
        result = result * PRIME + (($endTime == null) ? 43 : $endTime.hashCode());
        final Object $clear = this.getClear();
        result = result * PRIME + (($clear == null) ? 43 : $clear.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints the array contents rather than its identity hash.
        return "EventLogVO(eventType=" + Arrays.deepToString(this.getEventType()) + ", productKey=" + this.getProductKey() + ", nameOrIdentifier=" + this.getNameOrIdentifier() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", clear=" + this.getClear() + ")";
    }
}

/*
 * Records one device message's trace across the hops dmcToTwin, twinToProxy, proxyToTwin and
 * twinToDmc, together with its id, device, operation type and result code. elapsedTime derives a
 * millisecond duration from the nanosecond timestamps of two of these hops, and clone gives a
 * copy.
 */
package com.jalrivia.os.core.dto;

import com.jalrivia.os.core.enums.MillTimeIntervalEnum;
import com.jalrivia.os.core.util.TimeUtil;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.util.Assert;

@Data
@EqualsAndHashCode(callSuper = true)
public class MessageTrace extends AbstractInfluxModel implements Cloneable{

    @ApiModelProperty("消息id")
    private String msgId;

    @ApiModelProperty("设备id")
    private String devId;

    @ApiModelProperty("标识符")
    private String identifier;

    @ApiModelProperty("耗时")
    private long spendTime;

    @ApiModelProperty("耗时区间")
    private MillTimeIntervalEnum spendTimeInterval;

    @ApiModelProperty("类型")
    private DevOperateTypeEnum operateType;

    private MqMessage dmcToTwin;

    private MqMessage twinToProxy;

    private MqMessage proxyToTwin;

    private MqMessage twinToDmc;

    /**
     * twin到协议转换服务的原始消息
     */
    private String twinToProxyRawData;

    @ApiModelProperty("code")
    private Integer code;

    private String text;

    /**
     * The hop pair depends on operateType, so operateType must be set. Writes and service-down
     * measure dmcToTwin to twinToDmc, and Assert throws IllegalArgumentException if either hop is
     * missing. Up-type messages start at proxyToTwin, which must be non-null, and end at
     * twinToProxy, else twinToDmc, else the current TimeUtil.nanoTime(). Any other type yields 0.
     */
    public long elapsedTime() {
        switch (operateType) {
            case ATTR_WRITE:
            case SERVICE_DOWN:
                Assert.notNull(twinToDmc, "twinToDmc不可为空");
                Assert.notNull(dmcToTwin, "dmcToTwin不可为空");
                return spread(twinToDmc.getTime(), dmcToTwin.getTime());
            case ATTR_UP:
            case EVENT_UP:
            case DEV_STAT:
                if (twinToProxy != null) {
                    return spread(twinToProxy.getTime(), proxyToTwin.getTime());
                }
                if (twinToDmc != null) {
                    return spread(twinToDmc.getTime(), proxyToTwin.getTime());
                }
                return spread(TimeUtil.nanoTime(), proxyToTwin.getTime());
            default:
                return 0;
        }
    }

    /**
     * 两个纳秒时间之差，换算为毫秒
     */
    private long spread(long end , long start){
        // Integer division truncates, so 2,500,000 ns gives 2 ms and 999,999 ns gives 0; the
        // result is negative when end precedes start.
        return (end - start) / 1000000;
    }

    @Override
    public MessageTrace clone() {
        try{
            MessageTrace clone = (MessageTrace) super.clone();
            return clone;
        }catch(CloneNotSupportedException e){
            // Wraps the checked exception in an unchecked error, so callers need no try block.
            throw new AssertionError();
        }
    }
}

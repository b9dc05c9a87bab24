/*
 * Streaming protocols a video can be served over; each label equals its constant name, so name()
 * and getDesc() give the same text.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:视频流媒体协议</p>
 */
@Getter
public enum StreamProtocolEnum implements DescribableEnum {

    RTSP("RTSP"),
    RTMP("RTMP"),
    HLS("HLS"),
    HTTP_FLV("HTTP_FLV"),
    ;

    private final String desc;

    StreamProtocolEnum(String desc) {
        this.desc = desc;
    }
}

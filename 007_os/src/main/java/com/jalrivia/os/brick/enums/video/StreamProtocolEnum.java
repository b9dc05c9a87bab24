/*
 * Lists the streaming protocols, and each constant's label is simply its own name, so getDesc and
 * name() give the same text.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum StreamProtocolEnum implements DescribableEnum {
    RTSP("RTSP"),
    RTMP("RTMP"),
    HLS("HLS"),
    HTTP_FLV("HTTP_FLV");

    private final String desc;

    StreamProtocolEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}

/*
 * Lists what a display window can hold, whether a camera, a poll group or a local video source,
 * each with a Chinese label.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum WindowsContentTypeEnum implements DescribableEnum {

    CAM("摄像头"),
    POLLGROUP("轮显组"),
    LOCAL("本地视频源");

    private final String desc;

    WindowsContentTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}

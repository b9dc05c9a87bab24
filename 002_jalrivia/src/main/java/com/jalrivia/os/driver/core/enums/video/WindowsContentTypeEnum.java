/*
 * What a display window shows: camera, poll group or local video source. These match
 * DataSourceTypeEnum's kinds, but the names differ (POLLGROUP, LOCAL), so name() strings don't
 * carry across.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:窗口内容类型枚举</p>
 */
@Getter
public enum WindowsContentTypeEnum implements DescribableEnum {

    /**
     * 摄像头
     */
    CAM("摄像头"),

    /**
     * 轮显组
     */
    POLLGROUP("轮显组"),

    /**
     * 本地视频源
     */
    LOCAL("本地视频源"),

    ;

    private final String desc;

    WindowsContentTypeEnum(String desc) {
        this.desc = desc;
    }
}

/*
 * Names the kinds of video source, a camera, poll group or local video source, with a label lookup
 * by constant name.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:数据源类型枚举</p>
 */
@Getter
public enum DataSourceTypeEnum implements DescribableEnum {
    /**
     * 摄像机
     */
    CAM("摄像机"),

    /**
     * 轮显组
     */
    POLL_GROUP("轮显组"),

    /**
     * 本地视频源
     */
    LOCAL_SOURCE("本地视频源"),

    ;

    private final String desc;

    DataSourceTypeEnum(String desc) {
        this.desc = desc;
    }

    public static String getDescByName(String name) {
        for (DataSourceTypeEnum sourceTypeEnum : values()) {
            // Calling equals on the constant's own name means a null argument just fails every
            // match and returns null rather than throwing.
            if (sourceTypeEnum.name().equals(name)) {
                return sourceTypeEnum.desc;
            }
        }
        return null;
    }

}

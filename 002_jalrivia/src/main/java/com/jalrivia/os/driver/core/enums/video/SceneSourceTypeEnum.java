/*
 * Names what a scene can show, a camera or a poll group, and maps a constant name to its label.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

/**
 * <p>Description:场景源类型枚举</p>
 */
@Getter
public enum SceneSourceTypeEnum implements DescribableEnum {
    /**
     * 摄像头
     */
    CAM("摄像头"),

    /**
     * 轮显组
     */
    POLLGROUP("轮显组"),

    ;

    private final String desc;

    SceneSourceTypeEnum(String desc) {
        this.desc = desc;
    }

    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (SceneSourceTypeEnum commonEnum : SceneSourceTypeEnum.values()) {
            // The poll group constant is POLLGROUP, without the underscore used by
            // DataSourceTypeEnum, so "POLL_GROUP" returns null here.
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

}

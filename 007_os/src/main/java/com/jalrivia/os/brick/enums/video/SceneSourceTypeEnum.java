/*
 * Names the two kinds of source a scene can show, and maps a constant name to its Chinese label.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

import java.util.Objects;

public enum SceneSourceTypeEnum implements DescribableEnum {

    CAM("摄像头"),
    POLLGROUP("轮显组");

    private final String desc;

    SceneSourceTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }

    /**
     * Returns the label, not a constant: the code is compared with each constant name, so
     * "POLLGROUP" gives its label and an unmatched code gives null.
     */
    public static String fromCode(String code) {
        // A null code returns null straight away, before the loop.
        if (Objects.isNull(code)) {
            return null;
        }

        for (SceneSourceTypeEnum commonEnum : SceneSourceTypeEnum.values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }
}

/*
 * Names the places a video can come from, each with a Chinese label that can be read from a
 * constant or looked up by its name.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum DataSourceTypeEnum implements DescribableEnum {
    CAM("摄像机"),
    POLL_GROUP("轮显组"),
    LOCAL_SOURCE("本地视频源");

    private final String desc;

    DataSourceTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Compares against each exact, case-sensitive constant name, so "CAM" gives its label, while
     * "cam", an unknown name or null gives null.
     */
    public static String getDescByName(String name) {
        for (DataSourceTypeEnum sourceTypeEnum : DataSourceTypeEnum.values()) {
            if (sourceTypeEnum.name().equals(name)) {
                return sourceTypeEnum.desc;
            }
        }
        return null;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}

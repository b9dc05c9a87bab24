/*
 * Lists the camera kinds, each constant carrying a Chinese label that getDesc returns for display
 * through DescribableEnum.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum CamTypeEnum implements DescribableEnum {
    SD("球型摄像机"),
    NORMAL("枪型摄像机"),
    HALF_SD("半球摄像机"),
    PANORAMA("全景摄像机"),
    INFRA("红外摄像机"),
    COUNT("计数摄像机");

    String desc;

    CamTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }

}

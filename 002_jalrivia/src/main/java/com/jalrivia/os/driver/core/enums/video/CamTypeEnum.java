/*
 * Lists the camera kinds, each constant carrying a Chinese label that getDesc returns to meet the
 * DescribableEnum contract.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum CamTypeEnum implements DescribableEnum {

    /**
     * 球型摄像机
     */
    SD("球型摄像机"),
    /***
     * 枪型摄像机
     */
    NORMAL("枪型摄像机"),
    /**
     * 半球摄像机
     */
    HALF_SD("半球摄像机"),
    /**
     * 全景摄像机
     */
    PANORAMA("全景摄像机"),
    /**
     * 红外摄像机
     */
    INFRA("红外摄像机"),
    /**
     * 计数摄像机
     */
    COUNT("计数摄像机");



    /**
     * Holds the label passed by each constant's declaration.
     */
    String desc;

    CamTypeEnum(String desc){
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

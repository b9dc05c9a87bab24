/*
 * Names the kinds of video recording or management device, from DVR and NVR recorders to network
 * cameras, each with a Chinese description read via the Lombok getter.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:录像设备类型枚举</p>
 */
@Getter
public enum DvrTypeEnum implements DescribableEnum {

    /**
     * 数字视频录像机
     */
    DVR("数字视频录像机"),

    /**
     * 网络视频录像机
     */
    NVR("网络视频录像机"),

    /**
     * 视频一体机
     */
    CVR("视频一体机"),

    /**
     * 中心管理服务器
     */
    CMS("中心管理服务器"),

    /**
     * 网络摄像机
     */
    IPC("网络摄像机"),

    ;

    private final String desc;

    DvrTypeEnum(String desc) {
        this.desc = desc;
    }
}

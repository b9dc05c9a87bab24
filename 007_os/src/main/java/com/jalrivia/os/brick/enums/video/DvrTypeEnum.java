/*
 * Lists the recorder and server device kinds, each constant holding a Chinese label that getDesc
 * hands back for display.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum DvrTypeEnum implements DescribableEnum {
    DVR("数字视频录像机"),
    NVR("网络视频录像机"),
    CVR("视频一体机"),
    CMS("中心管理服务器"),
    IPC("网络摄像机");

    private final String desc;

    DvrTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}

/*
 * Says how a snapshot is delivered: as an image address or as the raw image bytes.
 */
package com.jalrivia.os.driver.core.enums.video;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.Getter;

/**
 * <p>Description:抓图类型枚举</p>
 */
@Getter
public enum SnapshotTypeEnum implements DescribableEnum {
    /**
     * 图片地址
     */
    URL("图片地址"),
    /**
     * Raw binary image stream.
     */
    OCTET_STREAM("图片二进制流"),
    ;

    private final String desc;

    SnapshotTypeEnum(String desc) {
        this.desc = desc;
    }

}

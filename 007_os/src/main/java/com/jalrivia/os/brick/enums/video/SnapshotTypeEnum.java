/*
 * Says whether a snapshot is given as a picture address or as a binary stream, with a Chinese
 * label for each.
 */
package com.jalrivia.os.brick.enums.video;

import com.jalrivia.common.enums.DescribableEnum;

public enum SnapshotTypeEnum implements DescribableEnum {

    URL("图片地址"),
    OCTET_STREAM("图片二进制流");

    private final String desc;

    SnapshotTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return this.desc;
    }
}

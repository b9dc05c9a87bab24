/*
 * Names the two supported operating systems, Linux and Windows, with display names as descriptions
 * and no reverse lookup.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum OperatingSystemEnum implements DescribableEnum {
    LINUX("Linux"),
    WINDOWS("Windows");

    private final String desc;

    OperatingSystemEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

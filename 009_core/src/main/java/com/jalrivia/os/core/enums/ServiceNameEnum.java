/*
 * Names the dmc, shadow and proxy services; each description is the lower-case form of the
 * constant name.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum ServiceNameEnum implements DescribableEnum {
    DMC("dmc"),
    SHADOW("shadow"),
    PROXY("proxy");

    ServiceNameEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }
}

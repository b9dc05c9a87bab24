/*
 * A two-constant describable enum for the enum endpoint test, in which BLUE is the default.
 */
package com.jalrivia.boot.web.sample;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum SampleColor implements DescribableEnum {
    RED("red one"),
    /**
     * Only BLUE overrides isDefault, through its own constant body.
     */
    BLUE("blue one") {
        @Override
        public boolean isDefault() {
            return true;
        }
    };

    private final String desc;

    SampleColor(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

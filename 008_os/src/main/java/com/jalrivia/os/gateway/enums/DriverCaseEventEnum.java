/*
 * Online and offline states of a driver case, each with a Chinese display label returned through
 * the DescribableEnum contract.
 */
package com.jalrivia.os.gateway.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum DriverCaseEventEnum implements DescribableEnum {

    /**
     * 在线
     */
    ONLINE("在线"),
    /**
     * 离线
     */
    OFFLINE("离线");

    private String desc;

    DriverCaseEventEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

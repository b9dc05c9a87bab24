/*
 * Gives a tenant's role, either super administrator or ordinary tenant, with the description used
 * for display.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum TenantRoleEnum implements DescribableEnum {
    // 超级管理员
    ADMIN("超级管理员"),

    // 普通租户
    GENERAL("普通租户");

    private final String desc;

    @Override
    public String getDesc() {
        return desc;
    }

    TenantRoleEnum(final String desc) {
        this.desc = desc;
    }
}

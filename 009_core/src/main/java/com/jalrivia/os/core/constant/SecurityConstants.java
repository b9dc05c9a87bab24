/*
 * Defines the default tenant id, role and device group, and the JWT claim names and issuer string.
 */
package com.jalrivia.os.core.constant;

import com.jalrivia.os.core.enums.TenantRoleEnum;

/**
 * 安全相关常量
 *
 */
public interface SecurityConstants {

    /**
     * 默认配置
     */
    interface Default {

        /**
         * 默认租户标识
         */
        String TENANT_ID = "system";
        TenantRoleEnum ROLE = TenantRoleEnum.ADMIN;
        String DEVICE_GROUP_ID = "group0";
    }

    /**
     * 认证相关
     */
    interface JWT {
        /**
         * The constant TENANT_ID.
         */
        String TENANT_ID = "tenantId";
        /**
         * Claim names for the tenant and role values carried in a token, plus the fixed issuer
         * value.
         */
        String ROLE = "role";
        String ISSUER = "jalrivia";
    }
}

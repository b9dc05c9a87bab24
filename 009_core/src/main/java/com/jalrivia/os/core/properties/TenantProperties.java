package com.jalrivia.os.core.properties;

import java.time.Duration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 多租户：关闭时所有数据属于默认租户 system
 */
@Data
@ConfigurationProperties(prefix = "tenant")
public class TenantProperties {

    private boolean enabled;

    /**
     * Signing secret of the tenant tokens.
     */
    private String secret;

    /**
     * How long a tenant token stays valid.
     */
    private Duration tokenExpire = Duration.ofDays(1);
}

/*
 * Holds the OkHttp pool settings bound from jalrivia.http.ok-client, on top of the inherited
 * timeouts; OkHttpConfiguration reads keepAliveDuration as minutes.
 */
package com.jalrivia.boot.file.ok;

import com.jalrivia.boot.file.properties.BaseClientProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * OK HTTP CLIENT3 属性配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ConfigurationProperties(prefix = "jalrivia.http.ok-client")
public class OkHttpClientProperties extends BaseClientProperties {

    private int maxIdleConnections = 200;
    /**
     * Read as minutes by OkHttpConfiguration, so the default keeps an idle connection for 5
     * minutes.
     */
    private int keepAliveDuration = 5;

}

/*
 * Builds the OkHttp chain only when OkHttp is on the classpath and jalrivia.http.type is ok. The
 * pool bean feeds the client bean, and the client bean feeds the HttpOperator bean. Pool size,
 * keep-alive and timeouts come from OkHttpClientProperties, while the base URLs for downloads and
 * uploads come from CommonFileProperties.
 */
package com.jalrivia.boot.file.ok;

import com.jalrivia.boot.file.operator.HttpOperator;
import com.jalrivia.boot.file.operator.OkHttpOperator;
import com.jalrivia.boot.file.properties.CommonFileProperties;

import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * OK HTTP CLIENT3 配置
 *
 */
@Configuration
@ConditionalOnClass(OkHttpClient.class)
@ConditionalOnProperty(prefix = "jalrivia.http", value = "type", havingValue = "ok")
@AllArgsConstructor
public class OkHttpConfiguration {

    private final OkHttpClientProperties properties;
    private final CommonFileProperties commonProperties;

    /**
     * 获取 HTTP CLIENT IoC 容器
     */
    @Bean
    public OkHttpClient okHttpClient(ConnectionPool pool) {
        // Timeouts are read as seconds, and the one socket timeout is used for both reads and
        // writes. Retry on connection failure is off, so a failed connect is not retried and
        // surfaces as an exception in the operator.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectionPool(pool)
                .connectTimeout(properties.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(properties.getSocketTimeout(), TimeUnit.SECONDS)
                .writeTimeout(properties.getSocketTimeout(), TimeUnit.SECONDS)
                .build();
    }

    @Bean
    public ConnectionPool pool() {
        // With the defaults, the pool keeps up to 200 idle connections, each for up to 5 minutes
        // before eviction.
        return new ConnectionPool(properties.getMaxIdleConnections(), properties.getKeepAliveDuration(), TimeUnit.MINUTES);
    }

    /**
     * Only registered when jalrivia.http.type is ok. The operator takes its base URLs from
     * commonProperties.
     */
    @Bean
    public HttpOperator httpOperator(OkHttpClient okHttpClient) {
        return new OkHttpOperator(okHttpClient, commonProperties);
    }

}

/*
 * Builds the HTTP client chain used in rest mode: a request factory gets its timeouts from the
 * rest properties, a RestTemplate is created over that factory, and the template is wrapped
 * together with the common file properties into the HttpOperator bean. Spring resolves the order
 * through the bean method parameters.
 */
package com.jalrivia.boot.file.rest;

import com.jalrivia.boot.file.operator.HttpOperator;
import com.jalrivia.boot.file.operator.RestHttpOperator;
import com.jalrivia.boot.file.properties.CommonFileProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * rest 模式下 使用到的一些 bean 默认配置
 *
 */
@Configuration
@ConditionalOnClass({RestTemplate.class})
@ConditionalOnMissingBean({HttpOperator.class})
@ConditionalOnProperty(
    prefix = "jalrivia.http",
    value = {"type"},
    havingValue = "rest",
    matchIfMissing = true
)
@RequiredArgsConstructor
public class RestTemplateConfiguration {

    // Source of the socket and connect timeouts, given in seconds.
    private final RestTemplateProperties properties;

    // Not used here except to be handed to the RestHttpOperator.
    private final CommonFileProperties commonProperties;

    // Spring injects the factory declared below, so every call made through this template uses
    // those timeouts.
    @Bean
    public RestTemplate restTemplate(ClientHttpRequestFactory factory) {
        return new RestTemplate(factory);
    }

    @Bean
    public ClientHttpRequestFactory simpleClientHttpRequestFactory() {
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
        // Seconds become the milliseconds the factory expects; a socket timeout of 30 gives a read
        // timeout of 30000.
        factory.setReadTimeout(this.properties.getSocketTimeout() * 1000);
        factory.setConnectTimeout(this.properties.getConnectTimeout() * 1000);
        return factory;
    }

    // Reached only when no other HttpOperator bean exists and jalrivia.http.type is "rest" or
    // unset.
    @Bean
    public HttpOperator httpOperator(RestTemplate restTemplate) {
        // The operator sends its requests through the template built above.
        return new RestHttpOperator(restTemplate, this.commonProperties);
    }
}

package com.jalrivia.boot.file.apache;

import com.jalrivia.boot.file.Constants;
import com.jalrivia.boot.file.operator.ApacheHttpOpeator;
import com.jalrivia.boot.file.operator.HttpOperator;
import com.jalrivia.boot.file.properties.CommonFileProperties;

import org.apache.http.client.fluent.Request;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Loads only when the fluent Request class is on the classpath and jalrivia.http.type equals
 * "apache". If the property is absent or holds any other value, this configuration is skipped.
 */
@Configuration
@ConditionalOnClass({Request.class})
@ConditionalOnProperty(prefix = Constants.Prefix.BASE, value = Constants.PropertyName.TYPE, havingValue = Constants.ClientType.APACHE)
public class ApacheHttpConfiguration {

    private final CommonFileProperties commonProperties;

    private final ApacheHttpProperties properties;

    @Bean
    public HttpOperator httpOperator() {
        return new ApacheHttpOpeator(commonProperties, properties);
    }

    // Spring injects both property beans here. JalriviaFileAutoConfiguration registers them with
    // @EnableConfigurationProperties.
    public ApacheHttpConfiguration(final CommonFileProperties commonProperties, final ApacheHttpProperties properties) {
        this.commonProperties = commonProperties;
        this.properties = properties;
    }
}

package com.jalrivia.boot.web.configuration;

import com.jalrivia.boot.web.controller.SystemEnumController;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Binds jalrivia.web.* and registers the system enum endpoints.
 */
@Configuration
@EnableConfigurationProperties(JalriviaWebProperties.class)
@Import(SystemEnumController.class)
public class JalriviaWebAutoConfiguration {
}

/*
 * Exposes a ThreadPoolTaskScheduler bean built by Spring Boot's TaskSchedulerBuilder, so scheduled
 * tasks use the pool size and thread name prefix from the application's task scheduling
 * properties.
 */
package com.jalrivia.os.gateway.config;

import org.springframework.boot.task.TaskSchedulerBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class SchedulerConfig {

    @Bean
    public ThreadPoolTaskScheduler taskScheduler(TaskSchedulerBuilder builder) {
        return builder.build();
    }
}

/*
 * Binds the emqx.monitor properties, a checkSchedule value and a set of plugin names; each is null
 * when not configured.
 */
package com.jalrivia.os.gateway.config;

import java.util.Set;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "emqx.monitor")
@Data
public class EmqxMonitorConfiguration {
    private Long checkSchedule ;
    private Set<String> plugins ;

    public Long getCheckSchedule() {
        return checkSchedule;
    }

    public Set<String> getPlugins() {
        return plugins;
    }
}

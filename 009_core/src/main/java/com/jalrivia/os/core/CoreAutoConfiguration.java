/*
 * Sets up the core Spring module. It scans the core package, loads common-web.properties, and
 * binds the file-access and tenant property classes. It serves files from a local store directory
 * under an HTTP path prefix, and it also registers ApplicationUtils and IoTPExceptionHandler as
 * beans.
 */
package com.jalrivia.os.core;

import com.jalrivia.device.common.util.Joiners;
import com.jalrivia.os.core.exception.IoTPExceptionHandler;
import com.jalrivia.os.core.properties.FileAccessProperties;
import com.jalrivia.os.core.properties.TenantProperties;
import com.jalrivia.os.core.util.ApplicationUtils;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ComponentScan("com.jalrivia.os.core")
@PropertySource("classpath:common-web.properties")
@EnableConfigurationProperties({FileAccessProperties.class, TenantProperties.class})
@RequiredArgsConstructor
public class CoreAutoConfiguration implements WebMvcConfigurer {

    // Injected through the Lombok constructor; it supplies both the URL prefix and the disk
    // directory used for static file serving.
    private final FileAccessProperties fileAccessProperties;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler(Joiners.SLASH.join("", fileAccessProperties.getHttpServer(), "**"))
                .addResourceLocations(Joiners.SLASH.join("file:" + fileAccessProperties.getStorePath(), "" ));
    }

    @Bean
    public ApplicationUtils applicationUtils(){
        return new ApplicationUtils();
    }

    @Bean
    public IoTPExceptionHandler exceptionResolver(Environment environment){
        // The handler gets the Environment so it can read configuration when it builds error
        // responses.
        return new IoTPExceptionHandler(environment);
    }

}

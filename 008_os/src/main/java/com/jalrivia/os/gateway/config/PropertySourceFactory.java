/*
 * Builds a Spring property source by parsing the resource named in @PropertySource as YAML rather
 * than as a properties file.
 */
package com.jalrivia.os.gateway.config;

import java.io.IOException;

import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.DefaultPropertySourceFactory;
import org.springframework.core.io.support.EncodedResource;

/**
 * Lets @PropertySource load a YAML file.
 */
public class PropertySourceFactory extends DefaultPropertySourceFactory {

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
        // Without an explicit name, the source takes the file name, for example app.yml.
        String sourceName = name != null ? name : resource.getResource().getFilename();
        // Only the first document of a multi-document YAML file is kept.
        return new YamlPropertySourceLoader().load(sourceName, resource.getResource()).get(0);
    }
}

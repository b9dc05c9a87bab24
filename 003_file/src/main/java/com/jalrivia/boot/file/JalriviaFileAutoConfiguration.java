/*
 * Groups the HTTP client configurations and turns on binding for the shared file properties and
 * the three client-specific property classes. Importing all three configurations does not load all
 * of them: ApacheHttpConfiguration, for one, also needs jalrivia.http.type=apache, and its
 * constructor receives the property beans bound here.
 */
package com.jalrivia.boot.file;

import com.jalrivia.boot.file.apache.ApacheHttpConfiguration;
import com.jalrivia.boot.file.apache.ApacheHttpProperties;
import com.jalrivia.boot.file.ok.OkHttpClientProperties;
import com.jalrivia.boot.file.ok.OkHttpConfiguration;
import com.jalrivia.boot.file.properties.CommonFileProperties;
import com.jalrivia.boot.file.rest.RestTemplateConfiguration;
import com.jalrivia.boot.file.rest.RestTemplateProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({OkHttpConfiguration.class, RestTemplateConfiguration.class, ApacheHttpConfiguration.class})
@EnableConfigurationProperties({CommonFileProperties.class, OkHttpClientProperties.class, RestTemplateProperties.class, ApacheHttpProperties.class})
public class JalriviaFileAutoConfiguration {
}

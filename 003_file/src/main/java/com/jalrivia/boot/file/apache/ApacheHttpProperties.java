package com.jalrivia.boot.file.apache;

import com.jalrivia.boot.file.Constants;
import com.jalrivia.boot.file.properties.BaseClientProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Apache HTTP CLIENT 属性配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ConfigurationProperties(prefix = Constants.Prefix.APACHE_CLIENT)
public class ApacheHttpProperties extends BaseClientProperties {
}

package com.jalrivia.boot.file.rest;

import com.jalrivia.boot.file.Constants;
import com.jalrivia.boot.file.properties.BaseClientProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * RestTemplate 客户端属性配置
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ConfigurationProperties(prefix = Constants.Prefix.REST_CLIENT)
public class RestTemplateProperties extends BaseClientProperties {
}

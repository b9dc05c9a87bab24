package com.jalrivia.boot.web.configuration;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

/**
 * Bound from jalrivia.web.*; the two key settings name the map keys each constant gets in the enum
 * array response.
 */
@Data
@ConfigurationProperties(prefix = "jalrivia.web")
@Validated
public class JalriviaWebProperties {
    /**
     * swagger 扫描的包路径列表
     */
    private List<String> swaggerScanPackage;

    /**
     * 系统枚举的扫描包路径列表
     */
    private List<String> enumScanPackage;

    /**
     * 枚举属性的名称键
     */
    private String enumNameKey = "name";

    /**
     * 枚举属性的描述键
     */
    private String enumDescKey = "desc";
}

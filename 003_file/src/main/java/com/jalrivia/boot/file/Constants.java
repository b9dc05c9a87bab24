package com.jalrivia.boot.file;

/**
 * 常量定义
 *
 */
public interface Constants {

    /**
     * 属性名称定义
     */
    interface PropertyName {
        /**
         * Joined with Prefix.BASE this gives the switch property "jalrivia.http.type". Its value
         * should match a ClientType constant; for example jalrivia.http.type=apache selects the
         * Apache client.
         */
        String TYPE = "type";
    }

    /**
     * 客户端类型定义
     */
    interface ClientType {
        /**
         * restTemplate 类型客户端
         */
        String REST = "rest";

        /**
         * OK http 类型客户端
         */
        String OK = "ok";

        /**
         * apache http 类型客户端
          */
        String APACHE = "apache";
    }

    /**
     * 前缀，用于在 {@link org.springframework.boot.context.properties.ConfigurationProperties} 中，指明配置属性的前缀位置
     */
    interface Prefix {

        /**
         * 基础的前缀
         */
        String BASE = "jalrivia.http";

        /**
         * rest 类型客户端
         */
        String REST_CLIENT = BASE + ".rest-client";

        /**
         * OkHttp 类型客户端
         */
        String OK_CLIENT = BASE +  ".ok-client";

        /**
         * apache http 类型客户端
         */
        String APACHE_CLIENT = BASE + ".apache-client";

    }
}

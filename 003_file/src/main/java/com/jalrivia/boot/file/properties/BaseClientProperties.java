/*
 * Holds connection and socket timeout settings, each defaulting to 30.
 */
package com.jalrivia.boot.file.properties;

import lombok.Data;

@Data
public class BaseClientProperties {
    /**
     * 连接超时时间
     */
    private int connectTimeout = 30;

    /**
     * socket超时时间
     */
    private int socketTimeout = 30;
}

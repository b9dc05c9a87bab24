package com.jalrivia.os.driver.core.dto;

/**
 * 网关与云端之间的设备报文
 */
public interface BaseDevData {

    /**
     * 报文是否合法，默认不做检查
     */
    default boolean validate() {
        return true;
    }

    /**
     * 时间戳必须存在且大于0
     */
    static boolean checkTime(Long time) {
        return time != null && time > 0;
    }
}

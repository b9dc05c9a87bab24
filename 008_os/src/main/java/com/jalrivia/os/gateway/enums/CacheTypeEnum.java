package com.jalrivia.os.gateway.enums;

/**
 * How the gateway caches data: the system config row stores the code.
 */
public enum CacheTypeEnum {
    /**
     * 按时间缓存
     */
    TIME(0);

    private final int code;

    CacheTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.jalrivia.device.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 参数处理
 */
public final class Params {

    private Params() {
    }

    public static boolean anyNullOrBlank(String... values) {
        return StringUtils.isAnyBlank(values);
    }

    public static String trimToNull(String value) {
        return StringUtils.trimToNull(value);
    }
}

package com.jalrivia.os.core.util;

import cn.hutool.core.util.RandomUtil;

/**
 * 随机字符串
 */
public final class RandomStringUtils {

    private RandomStringUtils() {
    }

    /**
     * A random string of lower-case letters and digits.
     */
    public static String make(int length) {
        return RandomUtil.randomString(length);
    }
}

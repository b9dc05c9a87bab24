/*
 * nullAs returns the default for null. convertIfNotNull applies the function only to a non-null
 * value and otherwise returns the default unconverted. main prints a random 16-character password
 * and its SHA-256 hex digest.
 */
package com.jalrivia.os.core.util;

import cn.hutool.core.util.RandomUtil;

import java.security.SecureRandom;
import java.util.function.Function;

import org.apache.commons.codec.digest.DigestUtils;

public class ValueUtils {

    public static <T> T nullAs(final T value, T def) {
        if (value == null) {
            return def;
        }
        return value;
    }

    public static <T, R> R convertIfNotNull(final T value, R def, Function<T, R> predicate) {
        if (value == null) {
            return def;
        }
        return predicate.apply(value);
    }

    public static void main(final String[] args) {
        // 使用安全随机数生成密码
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each character is drawn by SecureRandom from hutool's BASE_CHAR_NUMBER alphabet.
            builder.append(RandomUtil.BASE_CHAR_NUMBER.charAt(random.nextInt(RandomUtil.BASE_CHAR_NUMBER.length())));
        }
        String password = builder.toString();
        String hex = DigestUtils.sha256Hex(password);
        System.out.println(password);
        System.out.println(hex);
    }
}

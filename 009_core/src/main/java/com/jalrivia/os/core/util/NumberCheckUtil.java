package com.jalrivia.os.core.util;

import java.math.BigDecimal;

/**
 * 数字校验
 */
public final class NumberCheckUtil {

    private NumberCheckUtil() {
    }

    /**
     * True for a decimal number such as "12", "-3.5" or "1e3"; false for null, blank or text.
     */
    public static boolean isNumber(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        try {
            new BigDecimal(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

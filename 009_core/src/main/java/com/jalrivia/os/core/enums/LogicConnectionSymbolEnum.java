/*
 * Joins conditions with AND, OR, or an at-least-N match, where the first two use operator symbols
 * as their descriptions.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum  LogicConnectionSymbolEnum implements DescribableEnum {
    AND("&&"),

    OR("||"),

    MATCHSIZE("至少成立");

    private final String desc;

    LogicConnectionSymbolEnum(String desc) {
        this.desc = desc;
    }

    /**
     * getByDesc("&&") returns AND, while "and" or "AND" returns null since matching is exact.
     */
    public static LogicConnectionSymbolEnum getByDesc(String desc) {
        LogicConnectionSymbolEnum[] values = LogicConnectionSymbolEnum.values();

        for (LogicConnectionSymbolEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

/*
 * Validates enum-typed data: a value passes only when its string form is a key in the enum map,
 * and the type definition passes only when that map is non-empty.
 */
package com.jalrivia.os.driver.core.function;

import java.util.Map;

import lombok.Data;

/**
 * 枚举：枚举值 -> 描述
 */
@Data
public class DataTypeENUM implements IDataType {

    private Map<String, String> enumMap;

    @Override
    public CheckResponse validate(Object value) {
        // Values are compared as strings, so Integer 1 matches key "1"; a null value or missing
        // map always fails.
        if (value == null || enumMap == null || !enumMap.containsKey(String.valueOf(value))) {
            return CheckResponse.fail("值" + value + "不在枚举范围内");
        }
        return CheckResponse.success();
    }

    @Override
    public CheckResponse validate() {
        if (enumMap == null || enumMap.isEmpty()) {
            return CheckResponse.fail("[枚举型] 枚举值不能为空");
        }
        return CheckResponse.success();
    }
}

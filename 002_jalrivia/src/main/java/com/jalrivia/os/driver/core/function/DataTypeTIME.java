package com.jalrivia.os.driver.core.function;

import lombok.Data;

/**
 * 时间，值为毫秒时间戳
 */
@Data
public class DataTypeTIME implements IDataType {

    @Override
    public CheckResponse validate(Object value) {
        if ((value instanceof Long || value instanceof Integer) && ((Number) value).longValue() >= 0) {
            return CheckResponse.success();
        }
        return CheckResponse.fail(value + "不是时间戳");
    }

    @Override
    public CheckResponse validate() {
        return CheckResponse.success();
    }
}

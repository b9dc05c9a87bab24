package com.jalrivia.os.driver.core.function;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 字符串，length 为最大长度
 */
@Data
public class DataTypeTEXT implements IDataType {

    @NotNull(message = "[字符串型] 长度 length 不能为空")
    @Min(value = 1, message = "[字符串型] 长度 length 的最小值为 1")
    @Max(value = 10240, message = "[字符串型] 长度 length 的最大值为 10240")
    private Integer length;

    @Override
    public CheckResponse validate(Object value) {
        if (!(value instanceof String)) {
            return CheckResponse.fail(value + "只能是字符串");
        }
        if (length != null && ((String) value).length() > length) {
            return CheckResponse.fail("字符串长度超过" + length);
        }
        return CheckResponse.success();
    }

    @Override
    public CheckResponse validate() {
        return CheckResponse.success();
    }
}

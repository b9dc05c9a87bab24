/*
 * Describes a boolean data type. validate(Object) accepts only the strings "0" and "1" as values.
 * validate() checks the definition by requiring distinct trueValue and falseValue labels.
 */
package com.jalrivia.os.driver.core.function;

import java.util.Objects;

import javax.validation.constraints.Pattern;

import lombok.Data;

@Data
public class DataTypeBOOL implements IDataType {

    /**
     * Each label may be empty or up to 32 Chinese, Latin, digit or underscore characters, and must
     * not start with an underscore.
     */
    @Pattern(regexp = "(?!_)[\u4e00-\u9fa5A-Za-z0-9_]{0,32}", message = "[布尔型] 参数值 trueValue 仅支持中文、英文字母、数字和下划线，第一位不能为下划线，不超过32个字符")
    private String trueValue; // 真
    @Pattern(regexp = "(?!_)[\u4e00-\u9fa5A-Za-z0-9_]{0,32}", message = "[布尔型] 参数值 falseValue 仅支持中文、英文字母、数字和下划线，第一位不能为下划线，不超过32个字符")
    private String falseValue; // 假

    @Override
    public CheckResponse validate(Object value) {
        if (!(value instanceof String)) {
            return CheckResponse.fail(value + "只能是字符串");
        }
        String s = (String) value;
        switch (s) {
            case "0":
            case "1":
                return CheckResponse.success();
            default:
                return CheckResponse.fail("值" + value + "只能是 0 和 1");
        }
    }

    @Override
    public CheckResponse validate() {
        // Objects.equals treats two null labels as equal, so leaving both unset fails.
        if (Objects.equals(trueValue, falseValue)) {
            return CheckResponse.fail("[布尔型]两个布尔值不能相等");
        }
        return CheckResponse.success();
    }

    public DataTypeBOOL() {
    }

    public DataTypeBOOL(String trueValue, String falseValue) {
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }
}

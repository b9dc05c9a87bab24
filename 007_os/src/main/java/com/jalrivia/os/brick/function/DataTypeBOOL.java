/*
 * Describes a boolean data type whose stored value is the string "0" or "1", along with two
 * display labels that must differ from each other. validate(Object) checks a value, and validate()
 * checks the definition itself.
 */
package com.jalrivia.os.brick.function;

import com.jalrivia.os.brick.enums.DataTypeEnum;

import java.util.Objects;

import javax.validation.constraints.Pattern;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DataTypeBOOL implements IDataType {

    /**
     * Allows up to 10 Chinese characters, ASCII letters, digits or underscores, and the lookahead
     * rejects a leading underscore. An empty string matches.
     */
    @Pattern(regexp = "(?!_)[\u4e00-\u9fa5A-Za-z0-9_]{0,10}", message = "[布尔型] 参数值 trueValue 仅支持中文、英文字母、数字和下划线，第一位不能为下划线，不超过10个字符")
    private String trueValue;

    @Pattern(regexp = "(?!_)[\u4e00-\u9fa5A-Za-z0-9_]{0,10}", message = "[布尔型] 参数值 falseValue 仅支持中文、英文字母、数字和下划线，第一位不能为下划线，不超过10个字符")
    private String falseValue;

    @Override
    public CheckResponse validate(Object value) {
        // A non-string fails with the value in the message, and that includes null, which gives
        // "null只能是字符串".
        if (!(value instanceof String)) {
            return CheckResponse.fail(value + "只能是字符串");
        }

        String s = (String) value;

        // Only "0" and "1" pass. The trueValue and falseValue labels play no part in this check.
        switch (s) {
            case "0":
            case "1":
                return CheckResponse.success();
            default:
                return CheckResponse.fail(DataTypeEnum.BOOL + "只能是 0 和 1");
        }
    }

    @Override
    public CheckResponse validate() {
        // Objects.equals treats two nulls as equal, so a definition with neither label set, as the
        // no-argument constructor leaves it, fails here.
        if (Objects.equals(this.trueValue, this.falseValue)) {
            return CheckResponse.fail("[布尔型]两个布尔值不能相等");
        }
        return CheckResponse.success();
    }
}

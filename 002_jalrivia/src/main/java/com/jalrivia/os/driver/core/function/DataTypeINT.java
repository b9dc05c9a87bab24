package com.jalrivia.os.driver.core.function;

import com.jalrivia.os.driver.core.enums.DataTypeEnum;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 整数
 */
@Data
public class DataTypeINT implements IDataType {

    @NotNull(message = "[整数型] 最小值 min 不能为空")
    @DecimalMin(value = "-2147483648", message = "[整数型] 最小值 min 的最小值为 -2147483648")
    @DecimalMax(value = "2147483647", message = "[整数型] 最小值 min 的最大值为 2147483647")
    private BigDecimal min;

    @NotNull(message = "[整数型] 最大值 max 不能为空")
    @DecimalMin(value = "-2147483648", message = "[整数型] 最大值 max 的最小值为 -2147483648")
    @DecimalMax(value = "2147483647", message = "[整数型] 最大值 max 的最大值为 2147483647")
    private BigDecimal max;

    /**
     * 步长，0 表示值不变时才过滤
     */
    @NotNull(message = "[整数型] 步长 step 不能为空")
    @DecimalMin(value = "0", message = "[整数型] 步长 step 不能小于0")
    private BigDecimal step;

    private String unit;

    @Override
    public CheckResponse validate(Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return IDataType.validNumber(BigDecimal.valueOf(((Number) value).longValue()), min, max, DataTypeEnum.INT);
        }
        return CheckResponse.fail(value + "不是整数");
    }

    @Override
    public CheckResponse validate() {
        return DataTypeDOUBLE.numberValidate(min, max, step);
    }
}

/*
 * Describes a single-precision numeric data type by min, max, step and an optional unit, with Bean
 * Validation bounds narrower than the double type's. The value and config checks follow the same
 * path as DataTypeDOUBLE: reading values go through IDataType.validNumber, and the config goes
 * through DataTypeDOUBLE.numberValidate, so the two types share identical range and step rules.
 */
package com.jalrivia.os.driver.core.function;

import com.jalrivia.os.driver.core.enums.DataTypeEnum;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 单精度浮点数
 */
@Data
public class DataTypeFLOAT implements IDataType{
    /**
     * minimum
     */
    @NotNull(message = "[单精度浮点型] 最小值 min 不能为空")
    @DecimalMin(value = "-3.4E38",message = "[单精度浮点型] 最小值 min 的最小值为 -3.4*10^38")
    @DecimalMax(value = "3.4E38",message = "[单精度浮点型] 最小值 min 的最大值为 3.4*10^38")
    private BigDecimal min;
    /**
     * maximum
     */
    @NotNull(message = "[单精度浮点型] 最大值 max 不能为空")
    @DecimalMin(value = "-3.4E38",message = "[单精度浮点型] 最大值 max 的最小值为 -3.4*10^38")
    @DecimalMax(value = "3.4E38",message = "[单精度浮点型] 最大值 max 的最大值为 3.4*10^38")
    private BigDecimal max;
    /**
     * step
     * 步长必须大于0
     */
    @NotNull(message = "[单精度浮点型] 步长 step 不能为空")
    @DecimalMin(value = "1.4E-45",message = "[单精度浮点型] 步长 step 的最小值为 1.4*10^-45")
    private BigDecimal step;
    /**
     * unit
     * optional
     */
    private String unit;

    /**
     * 校验瞬时值
     * @param value 瞬时值
     * @return 返回是否正确
     */
    @Override
    public CheckResponse validate(Object value) {
        // DataTypeEnum.DOUBLE is passed in each branch, so failure messages from validNumber carry
        // DOUBLE's description, the same as DataTypeDOUBLE.
        if(value instanceof Integer){
            return IDataType.validNumber(BigDecimal.valueOf((Integer) value),min,max,DataTypeEnum.DOUBLE);
        }else if(value instanceof Double){
            return IDataType.validNumber(BigDecimal.valueOf((Double) value),min,max,DataTypeEnum.DOUBLE);
        }else if(value instanceof Float){
            // The float widens to double before conversion, so 0.1f is checked as
            // 0.10000000149011612.
            return IDataType.validNumber(BigDecimal.valueOf((Float)value),min,max,DataTypeEnum.DOUBLE);
        }else if(value instanceof Long){
            return IDataType.validNumber(BigDecimal.valueOf((Long)value),min,max,DataTypeEnum.DOUBLE);
        }
        // Any other type, including null or BigDecimal, fails with the value's string form in the
        // message.
        return CheckResponse.fail(value + "不是浮点数");
    }

    /**
     * 校验模型配置
     * @return 配置是否正确
     */
    @Override
    public CheckResponse validate() {
        // Reuses the double type's rules: max must be strictly above min, and step no larger than
        // max minus min.
        return DataTypeDOUBLE.numberValidate(min,max,step);
    }


    public DataTypeFLOAT() {
    }

    public DataTypeFLOAT(BigDecimal min, BigDecimal max, BigDecimal step, String unit) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.unit = unit;
    }
}

/*
 * Describes a double-precision numeric data type by min, max, step and an optional unit, with Bean
 * Validation bounds on each config field. validate() checks the config through numberValidate,
 * which DataTypeFLOAT also reuses. validate(Object) turns a boxed Integer, Double, Float or Long
 * into a BigDecimal and hands it to IDataType.validNumber for an inclusive range check against min
 * and max.
 */
package com.jalrivia.os.driver.core.function;

import com.jalrivia.os.driver.core.enums.DataTypeEnum;

import java.math.BigDecimal;

import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 双精度浮点数
 */

@Data
public class DataTypeDOUBLE implements IDataType {
    /**
     * minimum
     */
    @NotNull(message = "[双精度浮点型] 最小值 min 不能为空")
    @DecimalMin(value = "-1.79E308",message = "[双精度浮点型] 最小值 min 的最小值为 -1.79*10^308")
    @DecimalMax(value = "1.79E308",message = "[双精度浮点型] 最小值 min 的最大值为 1.79*10^308")
    private BigDecimal min;
    /**
     * maximum
     */
    @NotNull(message = "[双精度浮点型] 最大值 max 不能为空")
    @DecimalMin(value = "-1.79E308",message = "[双精度浮点型] 最大值 max 的最小值为 -1.79*10^308")
    @DecimalMax(value = "1.79E308",message = "[双精度浮点型] 最大值 max 的最大值为 1.79*10^308")
    private BigDecimal max;
    /**
     * step
     *  步长必须大于0
     */
    @NotNull(message = "[双精度浮点型] 步长 step 不能为空")
    @DecimalMin(value = "4.9E-324",message = "[双精度浮点型] 步长 step 的最小值为 4.9*10^-324")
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
        // Only these four boxed types are accepted; a BigDecimal, String or Short value falls
        // through to the failure below.
        if(value instanceof Integer){
            return IDataType.validNumber(BigDecimal.valueOf((Integer) value),min,max,DataTypeEnum.DOUBLE);
        }else if(value instanceof Double){
            // BigDecimal.valueOf(double) goes through the double's shortest decimal string, so 0.1
            // becomes exactly 0.1.
            return IDataType.validNumber(BigDecimal.valueOf((Double) value),min,max,DataTypeEnum.DOUBLE);
        }else if(value instanceof Float){
            // There is no valueOf(float), so the float widens to double first: 0.1f becomes
            // 0.10000000149011612, which can sit just outside a bound such as max 0.1.
            return IDataType.validNumber(BigDecimal.valueOf((Float)value),min,max,DataTypeEnum.DOUBLE);
        }else if(value instanceof Long){
            return IDataType.validNumber(BigDecimal.valueOf((Long)value),min,max,DataTypeEnum.DOUBLE);
        }
        // A null value also lands here, giving the message "null不是浮点数".
        return CheckResponse.fail(value + "不是浮点数");
    }


    /**
     * 校验模型配置
     * @return 配置是否正确
     */
    @Override
    public CheckResponse validate() {
        return numberValidate(min,max,step);
    }

    static CheckResponse numberValidate(BigDecimal min, BigDecimal max, BigDecimal step){
        // Equal bounds also fail: min 5 and max 5 give compareTo 0.
        if(min.compareTo(max)>=0){
            return CheckResponse.fail("最大值必须大于最小值");
        }
        // The step may equal the range but not exceed it: min 0, max 10 passes with step 10 and
        // fails with step 10.5.
        if(step.compareTo(max.subtract(min)) > 0){
            return CheckResponse.fail("步长不能大于取值范围差值");
        }
        return CheckResponse.success();
    }


    public DataTypeDOUBLE() {
    }

    public DataTypeDOUBLE(BigDecimal min, BigDecimal max, BigDecimal step, String unit) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.unit = unit;
    }
}

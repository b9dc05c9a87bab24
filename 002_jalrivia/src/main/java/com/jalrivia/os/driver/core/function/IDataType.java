/*
 * Common contract for data-type descriptors: each one checks its own configuration with validate()
 * and a single reading with validate(Object). Jackson picks the implementation from the JSON
 * property "type" through CustomTypeResolver. The static helpers are shared: validNumber performs
 * the inclusive range check the numeric types delegate to, and isNumber reports whether a
 * descriptor's exact class is one of five listed types.
 */
package com.jalrivia.os.driver.core.function;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.jalrivia.os.driver.core.enums.DataTypeEnum;

import java.math.BigDecimal;

/**
 * 描述数据类型
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM,
        property = "type")
@JsonTypeIdResolver(CustomTypeResolver.class)
public interface IDataType {


    /**
     * 校验瞬时值
     * @param value 瞬时值
     * @return 瞬时值是否正确
     */
    CheckResponse validate(Object value);

    /**
     * 校验模型配置
     * @return 配置是否正确
     */
    CheckResponse validate();


    /**
     * 校验数字是否在范围内
     * 前提value必须是数字
     * @param value 待校验的值
     * @param min 最小值
     * @param max 最大值
     * @param typeEnum 数据类型
     * @return 是否校验通过
     */
    static CheckResponse validNumber(Object value, BigDecimal min, BigDecimal max, DataTypeEnum typeEnum){
        // Callers must convert to BigDecimal first; a boxed Integer or Double passed directly
        // fails here.
        if(!(value instanceof BigDecimal)){
            return CheckResponse.fail("不正确的"+typeEnum.getDesc());
        } else {
            BigDecimal temp;
            try {
                temp = (BigDecimal) value;
            } catch (NumberFormatException e) {
                return CheckResponse.fail("不正确的" + typeEnum.getDesc());
            }
            // Both bounds are inclusive and compareTo ignores scale: with min 0 and max 10, 10.0
            // passes and 10.01 fails.
            boolean existed = max.compareTo(temp)>=0 && min.compareTo(temp)<=0;
            if(!existed){
                // With min 0 and max 10 the message ends in "[0,10]", built from
                // BigDecimal.toString.
                return CheckResponse.fail("超过了取值范围," + "[" + min + "," + max +"]");
            }
            return CheckResponse.success();
        }
    }


    /**
     * 判断是否是数字类型
     * @param type 数据类型
     * @return 是否是数字类型
     */
    static boolean isNumber(IDataType type){

        // Compares exact classes, so a subclass of a listed type is not counted; TIME and BOOL
        // count as numeric here.
        Class<? extends IDataType> dataTypeClass = type.getClass();
        return dataTypeClass == DataTypeINT.class || dataTypeClass == DataTypeFLOAT.class
                || dataTypeClass == DataTypeDOUBLE.class || dataTypeClass == DataTypeTIME.class
                || dataTypeClass == DataTypeBOOL.class;
    }
}

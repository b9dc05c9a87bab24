/*
 * Defines the data types a device point can have and ties each one to a display label, the Java
 * class its values take, and a class implementing IDataType. ENUM and ARRAY both map to Object,
 * and STRUCT maps to Jackson's JSONPObject, so the Java type alone does not tell those entries
 * apart while dataTypeClass does.
 */
package com.jalrivia.os.driver.core.enums;

import com.fasterxml.jackson.databind.util.JSONPObject;
import com.jalrivia.device.common.enums.DescribableEnum;
import com.jalrivia.os.driver.core.function.DataTypeARRAY;
import com.jalrivia.os.driver.core.function.DataTypeBOOL;
import com.jalrivia.os.driver.core.function.DataTypeDOUBLE;
import com.jalrivia.os.driver.core.function.DataTypeENUM;
import com.jalrivia.os.driver.core.function.DataTypeFLOAT;
import com.jalrivia.os.driver.core.function.DataTypeINT;
import com.jalrivia.os.driver.core.function.DataTypeSTRUCT;
import com.jalrivia.os.driver.core.function.DataTypeTEXT;
import com.jalrivia.os.driver.core.function.DataTypeTIME;
import com.jalrivia.os.driver.core.function.IDataType;

import java.time.LocalDateTime;

import lombok.Getter;

public enum DataTypeEnum implements DescribableEnum {

    /**
     * 整数类型
     */
    INT("整数型", Integer.class, DataTypeINT.class),

    /**
     * 单精度浮点型
     */
    FLOAT("单精度浮点型", Float.class, DataTypeFLOAT.class),

    /**
     * 双精度浮点型
     */
    DOUBLE("双精度浮点型", Double.class, DataTypeDOUBLE.class),

    /**
     * 枚举型
     */
    ENUM("枚举型", Object.class,  DataTypeENUM.class),

    /**
     * 布尔型
     */
    BOOL("布尔型", Boolean.class, DataTypeBOOL.class),

    /**
     * 字符串型
     */
    TEXT("字符串型", String.class, DataTypeTEXT.class),

    /**
     * 时间型
     */
    TIME("时间型", LocalDateTime.class, DataTypeTIME.class),

    /**
     * 结构体
     */
    STRUCT("结构体", JSONPObject.class, DataTypeSTRUCT.class),

    /**
     * 数组
     */
    ARRAY("数组", Object.class, DataTypeARRAY.class);

    @Getter
    private final String desc;

    /**
     * Lombok exposes this capitalised field through getJavaType(), the same getter name a javaType
     * field would produce.
     */
    @Getter
    private final Class<?> JavaType;

    /**
     * The bound keeps every entry pointing at an IDataType implementation, so adding a constant
     * needs a matching class in the function package.
     */
    @Getter
    private final Class<? extends IDataType> dataTypeClass;

    DataTypeEnum(String desc, Class<?> javaType, Class<? extends IDataType> dataTypeClass) {
        this.desc = desc;
        this.JavaType = javaType;
        this.dataTypeClass = dataTypeClass;
    }


}

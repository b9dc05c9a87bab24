/*
 * Lists the value types a data point can take. Each constant ties a Chinese display name to the
 * Java class its values map to and to an IDataType implementation class, and the getters expose
 * these two classes. ENUM and ARRAY both map to Object, so getJavaType alone cannot tell them
 * apart; getDataTypeClass can.
 */
package com.jalrivia.os.brick.enums;

import com.fasterxml.jackson.databind.util.JSONPObject;
import com.jalrivia.common.enums.DescribableEnum;
import com.jalrivia.os.brick.function.DataTypeARRAY;
import com.jalrivia.os.brick.function.DataTypeBOOL;
import com.jalrivia.os.brick.function.DataTypeDOUBLE;
import com.jalrivia.os.brick.function.DataTypeENUM;
import com.jalrivia.os.brick.function.DataTypeFLOAT;
import com.jalrivia.os.brick.function.DataTypeINT;
import com.jalrivia.os.brick.function.DataTypeSTRUCT;
import com.jalrivia.os.brick.function.DataTypeTEXT;
import com.jalrivia.os.brick.function.DataTypeTIME;
import com.jalrivia.os.brick.function.IDataType;

import java.time.LocalDateTime;

public enum DataTypeEnum implements DescribableEnum {
    /**
     * 整数型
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
    ENUM("枚举型", Object.class, DataTypeENUM.class),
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
    STRUCT("结构体", JSONPObject.class,DataTypeSTRUCT.class),
    /**
     * 数组
     */
    ARRAY("数组", Object.class, DataTypeARRAY.class);

    private final String desc;
    /**
     * Capitalised field name; the constructor therefore assigns it without "this" because the
     * lowercase parameter does not shadow it.
     */
    private final Class<?> JavaType;
    /**
     * Bounded to IDataType implementations, so for example TIME always yields DataTypeTIME, and
     * any class read here can be used where an IDataType subtype is expected.
     */
    private final Class<? extends IDataType> dataTypeClass;

    /**
     * Arguments are stored as given, and the constructor runs once per constant when the enum
     * class loads.
     */
    DataTypeEnum(String desc, Class<?> javaType, Class<? extends IDataType> dataTypeClass) {
        this.desc = desc;
        JavaType = javaType;
        this.dataTypeClass = dataTypeClass;
    }

    @Override
    public String getDesc() {
        return desc;
    }
    public Class<?> getJavaType() {
        return JavaType;
    }
    public Class<? extends IDataType> getDataTypeClass() {
        return dataTypeClass;
    }
}

/*
 * Converts between the DataType* classes and type id strings, so that Jackson can write and read
 * these polymorphic objects. The ids are the names of the DataTypeEnum constants. When writing,
 * idFromValue checks the value's class and returns the matching constant name. When reading,
 * typeFromId compares the id against the same names and builds a JavaType for the matching class.
 * The two methods mirror each other branch for branch, so adding a data type means adding it to
 * both. init ignores the base type, and the resolver keeps no state.
 */
package com.jalrivia.os.driver.core.function;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.jalrivia.os.driver.core.enums.DataTypeEnum;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于struct数据类型的json多态
 *
 */
public class CustomTypeResolver implements TypeIdResolver {

    private static final Logger log = LoggerFactory.getLogger(CustomTypeResolver.class);

    @Override
    public void init(JavaType baseType) {
    }

    @Override
    public String idFromValue(Object o) {
        if (o instanceof DataTypeSTRUCT) {
            return DataTypeEnum.STRUCT.name();
        } else if (o instanceof DataTypeARRAY) {
            return DataTypeEnum.ARRAY.name();
        } else if (o instanceof DataTypeINT) {
            return DataTypeEnum.INT.name();
        } else if (o instanceof DataTypeFLOAT) {
            return DataTypeEnum.FLOAT.name();
        } else if (o instanceof DataTypeDOUBLE) {
            return DataTypeEnum.DOUBLE.name();
        } else if (o instanceof DataTypeENUM) {
            return DataTypeEnum.ENUM.name();
        } else if (o instanceof DataTypeBOOL) {
            return DataTypeEnum.BOOL.name();
        } else if (o instanceof DataTypeTEXT) {
            return DataTypeEnum.TEXT.name();
        } else if (o instanceof DataTypeTIME) {
            return DataTypeEnum.TIME.name();
        } else {
            // A value of any other class gets no id, and null is returned instead of an exception
            // being thrown.
            return null;
        }
    }

    @Override
    public String idFromValueAndType(Object o, Class<?> suggestedType) {
        // This returns the fixed string "type" whatever the value or suggested class, unlike
        // idFromValue.
        return "type";
    }

    @Override
    public String idFromBaseType() {
        return "type";
    }

    @Override
    public JavaType typeFromId(DatabindContext databindContext, String id) throws IOException {
        // Matching uses exact, case-sensitive equals, so an id of "int" does not resolve to
        // DataTypeINT.
        if (id.equals(DataTypeEnum.STRUCT.name())) {
            // constructUnsafe builds a plain SimpleType straight from the raw class without
            // resolving any generic parameters.
            return SimpleType.constructUnsafe(DataTypeSTRUCT.class);
        } else if (id.equals(DataTypeEnum.ARRAY.name())) {
            return SimpleType.constructUnsafe(DataTypeARRAY.class);
        } else if (id.equals(DataTypeEnum.INT.name())) {
            return SimpleType.constructUnsafe(DataTypeINT.class);
        } else if (id.equals(DataTypeEnum.FLOAT.name())) {
            return SimpleType.constructUnsafe(DataTypeFLOAT.class);
        } else if (id.equals(DataTypeEnum.DOUBLE.name())) {
            return SimpleType.constructUnsafe(DataTypeDOUBLE.class);
        } else if (id.equals(DataTypeEnum.ENUM.name())) {
            return SimpleType.constructUnsafe(DataTypeENUM.class);
        } else if (id.equals(DataTypeEnum.BOOL.name())) {
            return SimpleType.constructUnsafe(DataTypeBOOL.class);
        } else if (id.equals(DataTypeEnum.TEXT.name())) {
            return SimpleType.constructUnsafe(DataTypeTEXT.class);
        } else if (id.equals(DataTypeEnum.TIME.name())) {
            return SimpleType.constructUnsafe(DataTypeTIME.class);
        } else {
            return null;
        }
    }

    @Override
    public String getDescForKnownTypeIds() {
        return "自定义";
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        // CUSTOM tells Jackson that the ids come from this resolver rather than from class names.
        return JsonTypeInfo.Id.CUSTOM;
    }
}

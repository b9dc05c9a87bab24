/*
 * A Jackson custom type-id resolver for the IDataType family that maps each concrete data-type
 * class to the name of its DataTypeEnum constant. On writing, idFromValue turns an instance into
 * an id such as "INT". On reading, typeFromId turns the same id back into the matching class, so a
 * DataTypeINT written as "INT" is read back as a DataTypeINT. getMechanism reports CUSTOM, which
 * tells Jackson that this resolver, and not a built-in scheme, produces the ids. The class keeps
 * no state between calls.
 */
package com.jalrivia.os.brick.function;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.SimpleType;
import com.jalrivia.os.brick.enums.DataTypeEnum;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomTypeResolver implements TypeIdResolver {

    private static final Logger log = LoggerFactory.getLogger(CustomTypeResolver.class);

    /**
     * Nothing to set up, since the mapping is fixed in the methods below and does not depend on
     * the base type.
     */
    @Override
    public void init(JavaType baseType) {

    }


    /**
     * The instanceof chain picks the id from the value's class, so a DataTypeARRAY gives "ARRAY".
     * A value outside these nine classes, or a null value, falls through to null.
     */
    @Override
    public String idFromValue(Object value) {
        //序列化
        if (value instanceof DataTypeSTRUCT) {
            return DataTypeEnum.STRUCT.name();
        } else if (value instanceof DataTypeARRAY) {
            return DataTypeEnum.ARRAY.name();
        } else if (value instanceof DataTypeINT) {
            return DataTypeEnum.INT.name();
        } else if (value instanceof DataTypeFLOAT) {
            return DataTypeEnum.FLOAT.name();
        } else if (value instanceof DataTypeDOUBLE) {
            return DataTypeEnum.DOUBLE.name();
        } else if (value instanceof DataTypeENUM) {
            return DataTypeEnum.ENUM.name();
        } else if (value instanceof DataTypeBOOL) {
            return DataTypeEnum.BOOL.name();
        } else if (value instanceof DataTypeTEXT) {
            return DataTypeEnum.TEXT.name();
        } else if (value instanceof DataTypeTIME) {
            return DataTypeEnum.TIME.name();
        }

        return null;
    }

    /**
     * Returns the fixed string "type" for any value and suggested type, without consulting
     * idFromValue.
     */
    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        return "type";
    }

    /**
     * Like idFromValueAndType, this returns the fixed string "type".
     */
    @Override
    public String idFromBaseType() {
        return "type";
    }


    /**
     * Checks the id against each constant name and builds a plain JavaType for the matching class
     * with SimpleType.constructUnsafe. For example, "BOOL" gives DataTypeBOOL. An unmatched id
     * returns null, and a null id throws NullPointerException at the first equals call.
     */
    @Override
    public JavaType typeFromId(DatabindContext context, String id) throws IOException {
        //反序列化
        if (id.equals(DataTypeEnum.STRUCT.name())) {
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
        }

        return null;
    }

    /**
     * A fixed Chinese label, used as the description of the ids this resolver accepts.
     */
    @Override
    public String getDescForKnownTypeIds() {
        return "自定义";
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;

    }

}

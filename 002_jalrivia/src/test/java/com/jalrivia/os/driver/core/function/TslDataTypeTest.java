/*
 * Parses one thing-model JSON into a TslDetailDTO and runs checkTsl on it. It then validates
 * sample values against each attribute's data type, where validate returns a result holding isFail
 * and an error text. The second test edits the JSON text before parsing, so that checkTsl meets a
 * bad range or a duplicate identifier and throws IoTPException.
 */
package com.jalrivia.os.driver.core.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.driver.core.dto.TslDetailDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TslDataTypeTest {

    /**
     * Four attributes by index: 0 is an INT from 0 to 100, 1 is an ENUM of red and blue, 2 is a
     * STRUCT of a DOUBLE x in [-10,10] and a TEXT label of at most 4 characters, and 3 is an ARRAY
     * of at most 2 BOOL items.
     */
    private static final String TSL = "{\"attributes\":["
            + "{\"identifier\":\"temp\",\"name\":\"温度\",\"accessMode\":\"RW\",\"content\":{\"type\":\"INT\",\"min\":0,\"max\":100,\"step\":1}},"
            + "{\"identifier\":\"color\",\"name\":\"颜色\",\"content\":{\"type\":\"ENUM\",\"enumMap\":{\"red\":\"红\",\"blue\":\"蓝\"}}},"
            + "{\"identifier\":\"pos\",\"name\":\"位置\",\"content\":{\"type\":\"STRUCT\",\"specs\":["
            + "{\"identifier\":\"x\",\"name\":\"x\",\"content\":{\"type\":\"DOUBLE\",\"min\":-10,\"max\":10,\"step\":0.1}},"
            + "{\"identifier\":\"label\",\"name\":\"标签\",\"content\":{\"type\":\"TEXT\",\"length\":4}}]}},"
            + "{\"identifier\":\"tags\",\"name\":\"标记\",\"content\":{\"type\":\"ARRAY\",\"lengthLimit\":2,\"itemDataType\":{\"type\":\"BOOL\",\"trueValue\":\"开\",\"falseValue\":\"关\"}}}]}";

    /**
     * Looks up the data type of the attribute at position i, in the order listed in the TSL
     * string.
     */
    private static IDataType content(TslDetailDTO tsl, int i) {
        return tsl.getAttributes().get(i).getContent();
    }

    @Test
    void thingModelValuesAreCheckedByTheirDataType() {
        TslDetailDTO tsl = JsonMapper.fromJson(TSL, TslDetailDTO.class);
        tsl.checkTsl();
        // Writing the struct's data type to JSON and reading it back as the IDataType interface
        // gives a DataTypeSTRUCT, so the type field picks the concrete class.
        assertInstanceOf(DataTypeSTRUCT.class, JsonMapper.fromJson(JsonMapper.toNonNullJson(content(tsl, 2)), IDataType.class));

        assertFalse(content(tsl, 0).validate(42).isFail());
        assertEquals("超过了取值范围,[0,100]", content(tsl, 0).validate(101).getError());
        // The INT type rejects the string "42" even though its digits are in range.
        assertTrue(content(tsl, 0).validate("42").isFail());

        assertFalse(content(tsl, 1).validate("red").isFail());
        assertTrue(content(tsl, 1).validate("green").isFail());

        assertFalse(content(tsl, 2).validate(Map.of("x", 1.5, "label", "ab")).isFail());
        // An over-long label gives the length error, and an identifier the struct does not declare
        // gives the parameter-not-found error.
        assertEquals("字符串长度超过4", content(tsl, 2).validate(Map.of("label", "abcde")).getError());
        assertEquals("参数y不存在", content(tsl, 2).validate(Map.of("y", 1)).getError());

        // BOOL items are given as the strings "0" and "1". A third item breaks lengthLimit 2, and
        // "2" is refused as a value.
        assertFalse(content(tsl, 3).validate(List.of("0", "1")).isFail());
        assertEquals("数组长度超范围", content(tsl, 3).validate(List.of("0", "1", "0")).getError());
        assertEquals("值2只能是 0 和 1", content(tsl, 3).validate(List.of("2")).getError());
    }

    @Test
    void checkTslRejectsBadModels() {
        // The replace hits only temp's bound, because x's max is written as 10. The result is max
        // 0 with min 0, so equal bounds are rejected as well as reversed ones.
        TslDetailDTO badRange = JsonMapper.fromJson(TSL.replace("\"max\":100", "\"max\":0"), TslDetailDTO.class);
        IoTPException e = assertThrows(IoTPException.class, badRange::checkTsl);
        assertEquals(ErrorCode.COMMON_ERROR, e.getError());
        assertEquals("最大值必须大于最小值", e.getMessage());

        // Renaming label to x leaves the struct with two x members.
        TslDetailDTO badStruct = JsonMapper.fromJson(TSL.replace("\"identifier\":\"label\"", "\"identifier\":\"x\""), TslDetailDTO.class);
        assertEquals("[结构体] 参数标识符重复", assertThrows(IoTPException.class, badStruct::checkTsl).getMessage());

        TslDetailDTO duplicate = JsonMapper.fromJson(TSL.replace("\"identifier\":\"color\"", "\"identifier\":\"temp\""), TslDetailDTO.class);
        assertEquals(ErrorCode.DEVICE_MODEL_ABILITIES_IDENTIFIER_HAS_REPEAT, assertThrows(IoTPException.class, duplicate::checkTsl).getError());
    }
}

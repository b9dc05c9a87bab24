/*
 * Names data-type codes as string constants and maps each code to the number of registers a value
 * of that type occupies. Letter suffixes give byte order, with A the high byte and B the low byte
 * as noted below. getRegisterNum is the only logic: it groups codes by size and returns 0 for
 * anything it does not know.
 */
package com.jalrivia.os.gateway.bridge.core.vertx.module.modbus;

public class DataType {

    // 布尔值
    public final static String BOOLEAN = "boolean";

    /**
     * 16-bit types fit one register; AB and BA are the two byte orders.
     */
    public final static String UNSIGNED_INT_16_AB = "uint16AB";
    public final static String UNSIGNED_INT_16_BA = "uint16BA";
    public final static String SIGNED_INT_16_AB = "int16AB";
    public final static String SIGNED_INT_16_BA = "int16BA";

    // uint32
    // A为高字节，B为低字节
    public final static String UNSIGNED_INT_32_AB_CD = "uint32ABCD";
    public final static String UNSIGNED_INT_32_CD_AB = "uint32CDAB";
    public final static String UNSIGNED_INT_32_BA_DC = "uint32BADC";
    public final static String UNSIGNED_INT_32_DC_BA = "uint32DCBA";

    // int32
    public final static String SIGNED_INT_32_AB_CD = "int32ABCD";
    public final static String SIGNED_INT_32_CD_AB = "int32CDAB";
    public final static String SIGNED_INT_32_BA_DC = "int32BADC";
    public final static String SIGNED_INT_32_DC_BA = "int32DCBA";

    // float
    public final static String FLOAT_32_AB_CD = "floatABCD";
    public final static String FLOAT_32_CD_AB = "floatCDAB";
    public final static String FLOAT_32_BA_DC = "floatBADC";
    public final static String FLOAT_32_DC_BA = "floatDCBA";

    // ASCII
    public final static String ASCII = "ASCII";

    // 组合2个寄存器
    public final static String COMBINE_2 = "combine2";

    // 组合4个寄存器
    public final static String COMBINE_4 = "combine4";

    /**
     * 获取寄存器数量
     */
    public static int getRegisterNum(String dataType) {
        // 0 is the fallback, so a return of 0 means the code was not recognised.
        int result = 0;
        // A String switch calls hashCode on its argument, so a null dataType throws
        // NullPointerException instead of returning 0; matching is case-sensitive, so "uint16ab"
        // gives 0.
        switch (dataType) {
            // Boolean and ASCII also count as a single register here.
            case BOOLEAN:
            case UNSIGNED_INT_16_AB:
            case UNSIGNED_INT_16_BA:
            case SIGNED_INT_16_AB:
            case SIGNED_INT_16_BA:
            case ASCII:
                result = 1;
                break;
            // All 32-bit integer and float codes fall through to 2; e.g. "floatCDAB" and
            // "int32DCBA" both return 2.
            case UNSIGNED_INT_32_AB_CD:
            case UNSIGNED_INT_32_CD_AB:
            case UNSIGNED_INT_32_BA_DC:
            case UNSIGNED_INT_32_DC_BA:
            case SIGNED_INT_32_AB_CD:
            case SIGNED_INT_32_CD_AB:
            case SIGNED_INT_32_BA_DC:
            case SIGNED_INT_32_DC_BA:
            case FLOAT_32_AB_CD:
            case FLOAT_32_CD_AB:
            case FLOAT_32_BA_DC:
            case FLOAT_32_DC_BA:
            case COMBINE_2:
                result = 2;
                break;
            // "combine4" is the only code that yields 4.
            case COMBINE_4:
                result = 4;
                break;
            default:
                break;
        }
        return result;
    }
}

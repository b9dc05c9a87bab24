/*
 * Lists the measurement unit symbols the system recognises and lets callers test whether a unit
 * string is one of them.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

public enum UnitEnum implements DescribableEnum {

    PPM("ppm"),

    PERCENT("%"),

    CENTIGRADE("℃"),

    HZ("hz"),

    HOUR("h"),

    LUX("lux"),

    PA("pa"),

    KPA("kpa"),

    AMPERE("A"),

    VOLUME("V"),

    KW("kW"),

    TIMES("次"),

    BAR("bar"),

    CUBIC_METRE_PER_HOUR("m³/h"),

    KWH("kwh"),

    KJ_KG("kj/kg"),

    KV("KV"),

    KVAR("kvar"),

    KVARH("kvarh"),

    OHM("Ω"),

    S("s"),

    AR("Ar"),

    RPM("rpm"),

    MB("mb"),

    WATT("W"),

    KVA("kVA"),

    MIN("min"),

    MINUTE_PER_SECOND("m/s"),

    ;
    private final String desc;

    /**
     * True only on an exact, case-sensitive match with a description, so "kW" passes but "kw" and
     * "KW" fail; null returns false since equals never matches null.
     */
    public static boolean isSystemUnit(String desc){
        UnitEnum[] values = values();
        for (UnitEnum value : values) {
            if(value.getDesc().equals(desc)){
                return true;
            }
        }
        return false;
    }

    UnitEnum(final String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

/*
 * Defines the comparison operators used by rule conditions; each constant pairs a display symbol
 * with a Java predicate and a JavaScript snippet builder. compare tests a threshold string o
 * directly against a received value v, while compareJs renders the same test as script text with v
 * as the left-hand expression. Thresholds are plain strings: a single number, a comma list for IN,
 * "low,high" for BETWEEN, or "low,high,target" for the range kinds. Numeric work goes through
 * BigDecimal, so unparsable numeric input raises NumberFormatException.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.util.NumberCheckUtil;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.math.BigDecimal;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;

/**
 * 比较方式枚举
 */
public enum CompareWayEnum implements DescribableEnum {


    /**
     * In each pair, the first lambda tests value v against threshold o and the second builds
     * script text; GREATER_EQUAL and LESS_EQUAL reuse the strict tests negated, so for numbers 5
     * >= 5 becomes !(5 < 5), which is true.
     */
    GREATER(">", (i, j) -> gtCompare(i, j), ((i, j) -> gtCompareJs(i, j))),
    GREATER_EQUAL(">=",(i,j) -> !ltCompare(i,j), ((i, j) -> geCompareJs(i, j))),
    LESS("<", (i, j) -> ltCompare(i, j), ((i, j) -> ltCompareJs(i, j))),
    LESS_EQUAL("<=", (i, j) -> !gtCompare(i, j), ((i, j) -> leCompareJs(i, j))),
    EQUAL("==", (i, j) -> eqCompare(i, j), ((i, j) -> eqCompareJs(i, j))),
    NOT_EQUAL("!=", (i, j) -> !eqCompare(i, j), ((i, j) -> neCompareJs(i, j))),
    /**
     * BETWEEN expects "low,high" and is inclusive at both ends.
     */
    BETWEEN("between", (i, j) -> betweenCompare(i, j), ((i, j) -> betweenCompareJs(i, j))),
    /**
     * The range kinds pass, that is return true, when the value falls outside the allowed band,
     * not inside it.
     */
    MAX_RANGE("最大变化范围", (i, j) -> mrCompare(i, j), ((i, j) -> mrCompareJs(i, j))),
    MAX_RANGE_RATE("最大变化率范围", (i, j) -> mrrateCompare(i, j), (i, j) -> mrrateCompareJs(i, j)),
    /**
     * MAX_RATIO reuses the percentage band of MAX_RANGE_RATE unchanged.
     */
    MAX_RATIO("最大同比/环比", (i, j) -> mrrateCompare(i, j), (i, j) -> mrrateCompareJs(i, j)),
    IN("in", (i, j) -> enumCompare(i, j), (i, j) -> enumCompareJs(i, j)),
    LIKE("like", (i, j) -> likeCompare(i, j), (i, j) -> likeCompareJs(i, j));

    private final String desc;

    /**
     * Java predicate over (threshold, value).
     */
    private final BiFunction<String, Object, Boolean> function;

    /**
     * Builds JavaScript condition text from (threshold, value expression).
     */
    private final BiFunction<String, String, String> script;

    /**
     * Matches the symbol or text exactly, for example ">=" gives GREATER_EQUAL; unknown text gives
     * null.
     */
    public static CompareWayEnum getByDesc(String desc) {
        CompareWayEnum[] values = CompareWayEnum.values();
        for (CompareWayEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }



    /**
     * A blank threshold or a null value counts as no match; other bad input, such as a non-numeric
     * threshold for GREATER, throws from the predicate.
     */
    public static boolean compare(String o, Object v, CompareWayEnum compareWay) {
        if (StringUtils.isBlank(o) || v == null) {
            return false;
        }
        return compareWay.function.apply(o, v);

    }

    /**
     * Unlike compare, blank input is an error here and raises PARAM_ERROR.
     */
    public static String compareJs(String o, String v, CompareWayEnum compareWay) {
        if (StringUtils.isBlank(o) || StringUtils.isBlank(v)) {
            throw new IoTPException(ErrorCode.PARAM_ERROR);
        }
        return compareWay.script.apply(o, v);
    }

    /**
     * Parses v through its String form, so 102.0 and "102" both work.
     */
    public static boolean gtCompare(String o, Object v) {
        BigDecimal target = new BigDecimal(o);
        BigDecimal value = new BigDecimal(String.valueOf(v));
        return value.compareTo(target) > 0;
    }

    public static String gtCompareJs(String o, String v) {
        return v + " > " + o;
    }

    public static String geCompareJs(String o, String v) {
        return v + " >= " + o;
    }

    public static String ltCompareJs(String o, String v) {
        return v + " < " + o;
    }

    public static String leCompareJs(String o, String v) {
        return v + " <= " + o;
    }

    public static String eqCompareJs(String o, String v) {
        return v + " == " + o;
    }

    public static boolean ltCompare(String o, Object v) {
        BigDecimal target = new BigDecimal(o);
        BigDecimal value = new BigDecimal(String.valueOf(v));
        return value.compareTo(target) < 0;
    }

    public static boolean eqCompare(final String str, final Object value) {
        if (str == null || value == null) {
            return false;
        }
        // A numeric threshold is compared by value with scale ignored, so "102" equals 102.0.
        if (NumberCheckUtil.isNumber(str)) {
            final String valueStr = String.valueOf(value);
            if (!NumberCheckUtil.isNumber(valueStr)) {
                return false;
            }
            return new BigDecimal(str).compareTo(new BigDecimal(valueStr)) == 0;
        } else {
            // A non-numeric threshold matches a String value exactly; any other object is turned
            // into JSON with every space stripped, so the threshold must be written without
            // spaces.
            if (value instanceof String) {
                return str.equals(value);
            } else {
                String s = JsonMapper.toAlwaysJson(value);
                s = s.replaceAll(" ", "");
                return str.equals(s);
            }

        }

    }

    public static void main(String[] args) {
        String s = "102";
        System.out.println(eqCompare(s, 102.0));
    }

    public static String neCompareJs(String o, Object v) {
        return v + " != " + o;
    }

    /**
     * Example: o "10,20" with v 15 gives true, and v 20 is also true; o needs at least two comma
     * parts.
     */
    public static boolean betweenCompare(String o, Object v) {
        BigDecimal value = new BigDecimal(String.valueOf(v));
        String[] split = o.split(",");
        BigDecimal low = new BigDecimal(split[0]);
        BigDecimal high = new BigDecimal(split[1]);
        if (value.compareTo(low) >= 0 && value.compareTo(high) <= 0) {
            return true;
        }
        return false;

    }


    /**
     * Here v itself must parse as a number, giving for example "15 >= 10&&15 <= 20".
     */
    public static String betweenCompareJs(String o, String v) {
        BigDecimal value = new BigDecimal(v);
        String[] split = o.split(",");
        return value + " >= " + split[0] + "&&" + value + " <= " + split[1];
    }


    /**
     * Case-sensitive substring test on the value's text; for example o "err" matches "error".
     */
    public static boolean likeCompare(String o, Object v) {
        String target = o;
        String value = String.valueOf(v);
        if (value.contains(target)) {
            return true;
        }
        return false;
    }

    public static String likeCompareJs(String o, Object v) {
        String value = String.valueOf(v);
        String target = o;
        // The threshold goes in as a quoted string literal, so it is matched as text.
        return value + ".indexOf(" + JsonMapper.toNonNullJson(o) + ")!=-1";
    }

    /**
     * Each comma item is tested with eqCompare, so "1,2,3" matches 2.0 numerically.
     */
    public static boolean enumCompare(final String str, final Object value) {
        if (str == null || value == null) {
            return false;
        }
        final String[] split = str.split(",");
        for (final String s : split) {
            if (eqCompare(s, value)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Example: target "1,2" with value "x" gives "1==x||2==x"; items are inserted as written.
     */
    public static String enumCompareJs(String target, String value) {
        if (StringUtils.isBlank(target) || StringUtils.isBlank(value)) {
            throw new IoTPException(ErrorCode.ENUM_PARAMS_ERROR);
        }
        String[] split = target.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : split) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("||");
            }
            stringBuilder.append(s + "==" + value);
        }
        return stringBuilder.toString();
    }


    /**
     * mr最大变化范围
     */
    public static boolean mrCompare(String o, Object v) {

        BigDecimal value = new BigDecimal(String.valueOf(v));
        String[] split = o.split(",");
        // The threshold is "low,high,target"; fewer than three parts means no alarm.
        if (split.length < 3) {
            return false;
        }
        BigDecimal low = new BigDecimal(split[0]);
        BigDecimal high = new BigDecimal(split[1]);
        BigDecimal target = new BigDecimal(split[2]);
        // Example: "2,3,10" allows 8 to 13, so 14 returns true and 9 returns false.
        if (value.compareTo(target.subtract(low)) >= 0 && value.compareTo(target.add(high)) <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Builds the same band as mrCompare, but a short threshold raises RANGE_PARAM_SIZE_ERROR;
     * "2,3,10" with v "t" gives "t < 8.0||t > 13.0".
     */
    public static String mrCompareJs(String o, String v) {
        String[] split = o.split(",");
        if (split.length < 3) {
            throw new IoTPException(ErrorCode.RANGE_PARAM_SIZE_ERROR);
        }
        BigDecimal low = new BigDecimal(split[0]);
        BigDecimal high = new BigDecimal(split[1]);
        BigDecimal target = new BigDecimal(split[2]);
        BigDecimal tarLow = target.subtract(low);
        BigDecimal tarHigh = target.add(high);
        return v + " < " + tarLow.doubleValue() + "||" + v + " > " + tarHigh.doubleValue();
    }


    /**
     * 最大变化率
     */
    public static boolean mrrateCompare(String o, Object v) {

        BigDecimal value = new BigDecimal(String.valueOf(v));
        String[] split = o.split(",");
        // The low and high parts of the threshold are percentages of target.
        BigDecimal target = new BigDecimal(split[2]);

        //低范围为 target * (1-对应的值/100)
        BigDecimal low = target.subtract(
                new BigDecimal(split[0]).divide(new BigDecimal(100)).multiply(target)
                );
        //计算高范围为 target * (对应的值/100+1)
        BigDecimal high = new BigDecimal(split[1]).divide(new BigDecimal(100)).multiply(target).add(target);

        // Example: "10,20,50" gives a band of 45 to 60, so 61 returns true and 50 returns false.
        if (value.compareTo(low) >= 0 && value.compareTo(high) <= 0) {
            return false;
        }

        return true;
    }

    public static String mrrateCompareJs(String o, String v) {
        // Parsing v only makes a non-numeric value fail with NumberFormatException before the
        // script is built.
        new BigDecimal(v);
        String[] split = o.split(",");
        BigDecimal target = new BigDecimal(split[2]);
        BigDecimal low = target.subtract(new BigDecimal(split[0]).divide(new BigDecimal(100)).multiply(target));
        BigDecimal high = new BigDecimal(split[1]).divide(new BigDecimal(100)).multiply(target).add(target);
        return v + " < " + low.doubleValue() + "||" + v + " > " + high.doubleValue();
    }


    /**
     * Keeps the display text and both functions; the enum holds no other state.
     */
    CompareWayEnum(final String desc, final BiFunction<String, Object, Boolean> function, final BiFunction<String, String, String> script) {
        this.desc = desc;
        this.function = function;
        this.script = script;
    }


    @Override
    public String getDesc() {
        return desc;
    }
}

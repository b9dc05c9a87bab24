package com.jalrivia.device.common.enums;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Optional;

/**
 * 带说明的枚举类<br>
 *
 * 以下是一些样例 <pre class="code">
 * // 带说明枚举，描述编码
 * public enum TransformFormatEnum implements DescribableEnum {
 *
 *      INPUT("input","边缘盒子输入参数"),
 *      OUTPUT("output","物模型属性值");
 *
 *      private String transformFormatEnum;
 *
 *      private String desc;
 *
 *      TransformFormatEnum(final String transformFormatEnum, final String desc) {
 *          this.transformFormatEnum = transformFormatEnum;
 *          this.desc = desc;
 *      }
 *
 *      @Override
 *      public String getDesc() {
 *          return this.desc;
 *      }
 * }
 *
 *
 */
public interface DescribableEnum {

    /**
     * 获取描述
     *
     * @return 描述
     */
    String getDesc();

    /**
     * 判断是否默认值
     *
     * @return true/false
     */
    default boolean isDefault() {
        // Implementations return true for the one constant that ofDefault should pick.
        return false;
    }

    /**
     * 根据描述查询 Optional
     *
     * @param desc  描述
     * @param clazz 枚举类
     * @param <T>   泛型
     * @return Optional
     */
    static <T extends Enum> Optional<T> ofDesc(String desc, Class<T> clazz) {
        // Rejects non-enum classes and enums that do not implement DescribableEnum, so the array
        // cast below cannot fail.
        if (!clazz.isEnum() || !DescribableEnum.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException();
        }

        try {
            // values() is looked up reflectively because the enum type is only known at runtime;
            // setAccessible also covers non-public enums.
            Method method = clazz.getDeclaredMethod("values");
            method.setAccessible(true);

            DescribableEnum[] enums = (DescribableEnum[]) method.invoke(null);
            for (DescribableEnum anEnum : enums) {
                // The first constant in declaration order whose description equals desc wins; a
                // null desc matches a constant whose description is null.
                if (Objects.equals(desc, anEnum.getDesc())) {
                    return Optional.of((T) anEnum);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        // No match, including an enum with no constants, gives an empty Optional rather than an
        // exception.
        return Optional.empty();
    }

    /**
     * 获取默认枚举值 Optional
     *
     * @param clazz 枚举类
     * @param <T>   泛型
     * @return Optional
     */
    static <T extends Enum> Optional<T> ofDefault(Class<T> clazz) {
        if (!clazz.isEnum() || !DescribableEnum.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException();
        }

        try {
            Method method = clazz.getDeclaredMethod("values");
            method.setAccessible(true);

            DescribableEnum[] enums = (DescribableEnum[]) method.invoke(null);
            for (DescribableEnum anEnum : enums) {
                // If several constants report isDefault, the first in declaration order is
                // returned.
                if (anEnum.isDefault()) {
                    return Optional.of((T) anEnum);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        return Optional.empty();
    }
}

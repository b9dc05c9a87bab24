/*
 * Classifies upgrade files as driver, firmware, configuration or ordinary file, each with a label
 * and a fixed integer value. fromCode maps a constant name to its label, and formValue maps an
 * integer back to its constant using the same numbers as the value field.
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

/**
 * <p>Description:更新升级文件类型</p>
 */
@Getter
public enum UpdateFileType implements DescribableEnum {
    /**
     * 驱动
     */
    DRIVER("驱动", 0),
    /**
     * 固件
     */
    FIRMWARE("固件", 1),
    /**
     * 配置
     */
    CONFIG("配置", 2),
    /**
     * 普通文件
     */
    COMMON_FILE("普通文件", 3);

    private final String desc;

    private final int value;

    UpdateFileType(String desc, int value) {
        this.desc = desc;
        this.value = value;
    }

    /**
     * Because this method exists, Lombok generates no getDesc of its own; it still generates
     * getValue.
     */
    @Override
    public String getDesc() {
        return desc;
    }

    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (UpdateFileType commonEnum : UpdateFileType.values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

    public static UpdateFileType formValue(int value) {
        // For example 2 returns CONFIG; anything outside 0 to 3, such as -1 or 4, returns null.
        switch (value) {
            case 0 -> {
                return DRIVER;
            }
            case 1 -> {
                return FIRMWARE;
            }
            case 2 -> {
                return CONFIG;
            }
            case 3 -> {
                return COMMON_FILE;
            }
            default -> {
                return null;
            }
        }
    }
}

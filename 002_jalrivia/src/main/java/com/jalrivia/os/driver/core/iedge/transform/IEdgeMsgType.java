/*
 * Lists the message types, each with a description and an integer value. It offers two lookups: by
 * constant name to the description, and by integer to the constant.
 */
package com.jalrivia.os.driver.core.iedge.transform;

import com.jalrivia.device.common.enums.DescribableEnum;

import java.util.Objects;

import lombok.Getter;

@Getter
public enum IEdgeMsgType implements DescribableEnum {
    /**
     * 点位读写
     */
    TAG("点位", 0),
    /**
     * 发送透传
     */
    TRANSPARENT("透传", 1),
    /**
     * 掉线
     */
    OFFLINE("离线", 2),
    /**
     * 上线
     */
    ONLINE("在线", 3),

    /**
     * 自定义点位
     */
    DEFINE_TAG("自定义点位", 4);

    IEdgeMsgType(String desc, int value) {
        this.desc = desc;
        this.value = value;
    }

    private final String desc;
    private final int value;

    /**
     * Matches constant names exactly, case included, and returns the description rather than the
     * constant: fromCode("ONLINE") gives ONLINE's description, while "online" or an unknown name
     * gives null.
     */
    public static String fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (final IEdgeMsgType commonEnum : values()) {
            if (Objects.equals(commonEnum.name(), code)) {
                return commonEnum.getDesc();
            }
        }
        return null;
    }

    /**
     * Only 0 to 4 are mapped; any other value returns null, so callers must handle null.
     */
    public static IEdgeMsgType formValue(int value) {
        // The switch repeats each constant's value by hand, so a new constant needs both a value
        // and a case here.
        switch (value) {
            case 0:
                return TAG;
            case 1:
                return TRANSPARENT;
            case 2:
                return OFFLINE;
            case 3:
                return ONLINE;
            case 4:
                return DEFINE_TAG;
            default:
                return null;
        }
    }
}

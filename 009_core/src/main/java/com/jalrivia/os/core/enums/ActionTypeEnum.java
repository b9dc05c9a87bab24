/*
 * Lists the two ways an action can be configured, fast and script, each with a display text;
 * getByDesc turns that text back into its constant.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 * 动作类型枚举<br/>
 * 
 */
public enum ActionTypeEnum implements DescribableEnum {
    FAST_CONFIG("快速配置"),
    SCRIPT_CONFIG("脚本配置");
    
    private final String desc;
    
    ActionTypeEnum(String desc) {
        this.desc = desc;
    }
    
    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * 通过类型描述获取类型枚举
     * @param desc desc
     * @return ActionTypeEnum
     */
    public static ActionTypeEnum getByDesc(String desc) {
        // Scans all constants for an exact, case-sensitive desc match; a null or unknown text
        // returns null, so callers must check the result.
        ActionTypeEnum[] values = ActionTypeEnum.values();
        for (ActionTypeEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }
    
}

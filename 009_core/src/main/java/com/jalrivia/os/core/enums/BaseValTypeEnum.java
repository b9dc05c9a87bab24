/*
 * Lists the kinds of baseline an alarm condition compares a reading against: a fixed value, the
 * previous value, or period-over-period and year-over-year baselines one day, week, month or year
 * back.
 */
package com.jalrivia.os.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

/**
 *基准值类型枚举类<br/>
 * 快速配置规则条件的一个属性（告警条件的基准值类型）
 *
 */
public enum BaseValTypeEnum implements DescribableEnum {
    FIXED("固定值"),
    LASTTIME("上一次的值"),
    FROM_YESTERDAY("环比昨日"),
    COMPARED_TO_LAST_WEEK("同比上周"),
    COMPARED_TO_LAST_MONTH("同比上月"),
    COMPARED_TO_LAST_YEAR("同比去年"),
    FROM_LAST_WEEK("环比上周"),
    FROM_LAST_MONTH("环比上月"),
    FROM_LAST_YEAR("环比去年");
    
    private final String desc;
    
    BaseValTypeEnum(String desc) {
        this.desc = desc;
    }
    
    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * 通过类型描述获取类型枚举
     * @param desc desc
     * @return BaseValTypeEnum
     */
    public static BaseValTypeEnum getByDesc(String desc) {
        // Exact, case-sensitive match on desc; for example "固定值" gives FIXED, and null or any
        // unmatched text gives null.
        BaseValTypeEnum[] values = BaseValTypeEnum.values();
        for (BaseValTypeEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }
    
}

/*
 * Names the kinds of model item: attribute, event and service.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum ItemTypeEnum implements DescribableEnum {
    ATTRIBUTE("属性"),
    EVENT("事件"),
    SERVICE("服务");
    private final String desc;

    /**
     * Reverse lookup by exact Chinese description, for example "服务" gives SERVICE. A null or
     * unknown description gives null.
     */
    public static ItemTypeEnum getByDesc(String desc){
        ItemTypeEnum[] values = ItemTypeEnum.values();
        for(ItemTypeEnum value: values){
            if(value.getDesc().equals(desc)) return value;
        }
        return null;
    }

    ItemTypeEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

/*
 * Lists the gateway report identifiers for status upload, upgrade and control; the constant names
 * themselves are the identifiers.
 */
package com.jalrivia.os.brick.enums;

import com.jalrivia.common.enums.DescribableEnum;

public enum GatewayIdentifierEnum implements DescribableEnum {
    //上报名，转换为驼峰,不再改变
    gatewayStatus("网关状态上传"),
    gatewayUpgrade("网关更新"),
    gatewayControl("网关控制");

    private final String desc;


    /**
     * Finds a constant by its Chinese description, such as "网关控制" to gatewayControl. No match, or
     * null, returns null.
     */
    public static GatewayIdentifierEnum getByDesc(String desc){
        GatewayIdentifierEnum[] values = GatewayIdentifierEnum.values();
        for(GatewayIdentifierEnum value: values){
            if(value.getDesc().equals(desc)) return value;
        }
        return null;
    }

    GatewayIdentifierEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}

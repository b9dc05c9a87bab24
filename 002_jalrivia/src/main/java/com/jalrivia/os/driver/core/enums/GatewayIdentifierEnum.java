/*
 * Names the gateway-level identifiers used for status uploads, upgrades, control, the startup
 * notice, upgrade status and the step-filter switch. Constant names are lowerCamel, so name()
 * returns strings such as "gatewayStatus".
 */
package com.jalrivia.os.driver.core.enums;

import com.jalrivia.device.common.enums.DescribableEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum GatewayIdentifierEnum implements DescribableEnum {

    /**
     * 网关状态
     */
    gatewayStatus("网关状态上传"),
    /**
     * 网关更新
     */
    gatewayUpgrade("网关更新"),
    /**
     * 网关控制
     */
    gatewayControl("网关控制"),

    /**
     * "网关启动通知"
     */
    gatewayInitStatusUp("网关启动通知"),

    /**
     * "网关更新状态上传"
     */
    gatewayUpgradeStatusUp("网关更新状态上传"),

    /**
     * "是否启用步长过滤"
     */
    enableStepFilter("是否启用步长过滤");
    @Getter
    private final String desc;

    /**
     * Matches labels exactly, so getByDesc("网关更新") returns gatewayUpgrade; null or unknown text
     * returns null.
     */
    public static GatewayIdentifierEnum getByDesc(String desc) {
        GatewayIdentifierEnum[] values = GatewayIdentifierEnum.values();
        for (GatewayIdentifierEnum value : values) {
            if (value.getDesc().equals(desc)) {
                return value;
            }
        }
        return null;
    }
}

/*
 * Request to set a device attribute. It adds the required value and a sync/async flag to the
 * control fields it inherits.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The type Device attribute req dto.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DeviceAttributeReqDTO extends DeviceControlDTO {

    @ApiModelProperty("属性值")
    @NotNull
    private Object param;

    /**
     * Boxed Boolean, so it is null when the client omits it.
     */
    @ApiModelProperty("是否异步返回。默认为true（接口将立即返回成功，执行结果需订阅MQTT获取）；如需要接口同步返回执行结果，请传入false")
    private Boolean async;
}

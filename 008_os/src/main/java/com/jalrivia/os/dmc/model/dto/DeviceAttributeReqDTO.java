/*
 * Request body for setting a device attribute: inherited device control fields plus a required
 * value and an optional async flag.
 */
package com.jalrivia.os.dmc.model.dto;

import com.jalrivia.os.core.dto.DeviceControlDTO;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.validation.constraints.NotNull;

/**
 * Equality and hash code also cover the inherited control fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class DeviceAttributeReqDTO extends DeviceControlDTO {

    @ApiModelProperty("属性值")
    @NotNull
    private Object param;

    /**
     * A boxed Boolean, so an omitted value stays null rather than false.
     */
    @ApiModelProperty("是否异步返回。默认为true（接口将立即返回成功，执行结果需订阅MQTT获取）；如需要接口同步返回执行结果，请传入false")
    private Boolean async;

}

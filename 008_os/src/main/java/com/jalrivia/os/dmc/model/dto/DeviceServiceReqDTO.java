/*
 * Request body for invoking a device service: inherited control fields, a required input-parameter
 * map and an optional async flag.
 */
package com.jalrivia.os.dmc.model.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Map;

import javax.validation.constraints.NotNull;

@EqualsAndHashCode(callSuper = true)
@Data
public class DeviceServiceReqDTO extends DeviceControlDTO {
    @ApiModelProperty("输入参数")
    @NotNull
    private Map<String, Object> inputParams;

    @ApiModelProperty("是否异步返回。默认为true（接口将立即返回成功，执行结果需订阅MQTT获取）；如需要接口同步返回执行结果，请传入false")
    private Boolean async;

}

/*
 * Result of a device control call, holding the request id, a time value and, for synchronous
 * services, the output parameters keyed by parameter identifier. Lombok supplies the accessors and
 * the no-arg constructor.
 */
package com.jalrivia.os.core.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @description 设备控制结果 <br>
 * 对于同步调用服务，接口返回调用结果； <br>
 * 对于异步调用服务，接口不返回服务输出参数 outputParams，请订阅 MQTT 返回。
 */
@Data
@NoArgsConstructor
public class DeviceControlRespDTO {

    @ApiModelProperty("请求唯一ID")
    private String msgId;

    @ApiModelProperty("时间")
    private Long time;

    @ApiModelProperty("同步调用服务，返回的调用结果，为键值对结构(key为参数标识符, value为参数值)。异步调用服务，接口不返回此参数，请订阅MQTT返回。")
    Map<String, Object> outputParams;

    public DeviceControlRespDTO(String msgId, long time) {
        // Asynchronous form: outputParams stays null because the results arrive over MQTT instead.
        this(msgId, time, null);
    }

    public DeviceControlRespDTO(String msgId, long time, Map<String, Object> outputParams) {
        this.msgId = msgId;
        this.time = time;
        this.outputParams = outputParams;
    }
}

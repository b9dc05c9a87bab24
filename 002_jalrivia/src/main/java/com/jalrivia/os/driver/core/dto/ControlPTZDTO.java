/*
 * Request body for a pan-tilt-zoom control call, naming the device, command, presets, start or
 * stop flag and speed.
 */
package com.jalrivia.os.driver.core.dto;

import com.jalrivia.os.driver.core.enums.video.PTZCommandEnum;
import com.jalrivia.os.driver.core.model.video.Preset;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
public class ControlPTZDTO {

    @ApiModelProperty("设备Id")
    private String devId;

    @ApiModelProperty("云台命令")
    private PTZCommandEnum command;

    @ApiModelProperty("预置点列表")
    private List<Preset> presetList;

    /**
     * A boxed Integer, so an omitted action stays null rather than reading as start.
     */
    @ApiModelProperty("0-开始  1-停止")
    private Integer action;

    @ApiModelProperty("云台速度1~100")
    private Integer speed;
}

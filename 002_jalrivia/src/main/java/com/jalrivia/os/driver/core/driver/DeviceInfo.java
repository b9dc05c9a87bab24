/*
 * Describes one device by product key, id, name and free-form extra text, and nests its
 * sub-devices as a tree whose child list starts empty rather than null.
 */
package com.jalrivia.os.driver.core.driver;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Getter
@Setter
@Slf4j
public class DeviceInfo {

    @ApiModelProperty("设备类key")
    private String productKey;

    @ApiModelProperty("标识符,项目内唯一")
    private String devId;

    @ApiModelProperty("名称")
    private String devName;

    @ApiModelProperty("自定义信息")
    private String extra;

    private List<DeviceInfo> subDeviceInfoList = new ArrayList<>();
}

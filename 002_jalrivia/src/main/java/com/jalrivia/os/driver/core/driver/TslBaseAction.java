package com.jalrivia.os.driver.core.driver;

import lombok.Data;

/**
 * 物模型动作（属性、服务、事件）的公共部分
 */
@Data
public class TslBaseAction {

    private String devId;

    private String identifier;

    private String driverFunctionName;

    private String driverFunctionParam;

    private String tagId;
}

package com.jalrivia.os.driver.core.driver;

import lombok.Data;

/**
 * 物模型动作（属性、服务、事件）的公共部分
 */
@Data
public class TslBaseAction {

    /**
     * 设备功能点id
     */
    private String id;

    private String devId;

    private String identifier;

    private String driverFunctionName;

    private String driverFunctionParam;

    private String tagId;

    /**
     * 执行结果码与信息
     */
    private Integer code;

    private String msg;
}

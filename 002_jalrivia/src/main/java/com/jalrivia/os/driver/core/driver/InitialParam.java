/*
 * Has the same five fields as DriverInitialParam: COM parameter, config path, device infos,
 * attribute actions and connect params.
 */
package com.jalrivia.os.driver.core.driver;

import java.util.List;

import lombok.Data;

/**
 * 初始化参数类
 */
@Data
public class InitialParam {

    private COMParam comParam;

    private String configPath;

    private List<DeviceInfo> deviceInfoList;

    private List<TslAttributeAction> attributeActions;

    private List<ConnectParam>connectParams;
}

package com.jalrivia.os.brick.driver;

import lombok.Data;

import java.util.List;

/**
 * 驱动初始化的参数
 */
@Data
public class InitialParam {
    /**
     * 串口的属性
     */
    private COMParam comParam;

    /**
     * 配置所在的路径
     */
    private String configPath;

    /**
     * 设备信息列表
     */
    private List<DeviceInfo> deviceInfoList;

    /**
     * 连接属性列表
     */
    private List<ConnectParam> connectParams;
}

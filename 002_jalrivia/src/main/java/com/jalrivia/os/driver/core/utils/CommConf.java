package com.jalrivia.os.driver.core.utils;

import lombok.Data;

/**
 * 串口配置参数
 */
@Data
public class CommConf {
    private String strCommName = "COM"; // 串口名称
    private int nCommIndex = 0;	 	///串口序号，保留，暂不使用
    private int nTimeout = 2000;		///超时时间
    /**
     * The baud rate is held as a String, unlike the other numeric settings.
     */
    private String nBaudrate = "9600";	 	///波特率
    private int nDataBit = 8;		///数据位
    private int nParityBit = 0;		///奇偶校验位
    private int nStopBit = 1;		///停止位
}

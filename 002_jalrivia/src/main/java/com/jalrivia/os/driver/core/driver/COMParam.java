/*
 * Holds the settings of one serial port: name, protocol type, baud rate, parity check, data bits,
 * stop bits and two further Integer values; Lombok's @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.jalrivia.os.driver.core.driver;

import com.jalrivia.os.driver.core.enums.Baudrate;
import com.jalrivia.os.driver.core.enums.SerialCommunicationCheck;
import com.jalrivia.os.driver.core.enums.SerialCommunicationProtocol;

import lombok.Data;

/**
 * 串口通信参数
 *
 */
@Data
public class COMParam {

    /** 串口名。如：“COM1” */
    private String comName;
    /** 串口类型 */
    private SerialCommunicationProtocol comType;
    /** 串口波特率 */
    private Baudrate comBaudrate;
    /** 校验位 */
    private SerialCommunicationCheck comCheck;
    /** 数据位 */
    private Integer comData;
    /** 停止位 */
    private Integer comStop;
    private Integer comClear;
    private Integer comAsyn;
}

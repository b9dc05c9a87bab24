package com.jalrivia.os.core.dto;

import com.jalrivia.os.driver.core.enums.ProtocolEnum;

import lombok.Data;

/**
 * 数字孪生接到业务分层发送 mq 数据的实体类
 *
 */
@Data
public class DevMqData {

    /**
     * 设备协议
     */
    private ProtocolEnum communicationType;

    /**
     * 设备 id
     */
    private String devId;

    /**
     * 设备所属产品的 pk
     */
    private String pk;

    /**
     * payload
     */
    private byte[] payload;
}

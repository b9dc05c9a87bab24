package com.jalrivia.os.core.dto;

import lombok.Data;

/**
 * 服务之间的 mq 消息
 */
@Data
public class MqMessage {

    /**
     * 发出时间, 纳秒 (TimeUtil.nanoTime)
     */
    private long time;
}

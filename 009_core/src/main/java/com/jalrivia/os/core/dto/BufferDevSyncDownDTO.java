/*
 * Holds the state of one synchronous downlink to a device: the latch a waiter blocks on, the
 * message id, the start time, and the control response or error text.
 */
package com.jalrivia.os.core.dto;

import java.util.concurrent.CountDownLatch;

import lombok.Data;

/**
 * 设备同步下发的对象
 */
@Data
public class BufferDevSyncDownDTO {

    public static final long ATTRIBUTE_SET_TIMEOUT = 15;

    public static final long SERVICE_INVOKE_AWAIT_TIMEOUT = 15;

    /**
     * 同步下发的开始时间戳
     */
    private Long startTimestamp;

    /**
     * 设备同步下发的计数器
     */
    private CountDownLatch downLatch;

    /**
     * msgId 消息 id
     */
    private Long msgId;

    /**
     * control response 返回回来的内容
     */
    private ControlResponse controlResponse;

    /**
     * 异常消息
     */
    private String message;

    public BufferDevSyncDownDTO(CountDownLatch downLatch, long msgId) {
        this.downLatch = downLatch;
        this.msgId = msgId;
        // Stamped in epoch milliseconds when the object is built, so elapsed time counts from
        // creation.
        this.startTimestamp = System.currentTimeMillis();
    }
}

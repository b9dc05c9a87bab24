/*
 * Mutable event carrying a message id, time, type, free-form string, long and object parameters,
 * an error code and a message. It also holds a semaphore and a callback that takes the event
 * itself, with Lombok generating the accessors.
 */
package com.jalrivia.os.gateway.model;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import lombok.Data;

import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

@Data
public class CollectEvent {

    private Long msgId;
    private Long time;

    private EventTypeEnum type;

    private Semaphore semaphore;

    /**
     * Starts as OK, so the event reads as successful unless something sets another code.
     */
    private ErrorCode errorCode = ErrorCode.OK;

    private String message;

    private String strParam;

    private String[] strParams;

    private Long longParamExt;

    private Object objectParam;

    private Consumer<CollectEvent> callback;

    public CollectEvent() {
    }

    public CollectEvent(EventTypeEnum eventType) {
        this.type = eventType;
    }
}

/*
 * Turns a driver operation (event type, driver instance id, payload) into a CollectEvent and hands
 * it to CollectManager, either blocking for the result or returning at once with a callback. The
 * blocking form waits in two stages: up to 5 seconds for the future to say whether the event was
 * queued, then up to 5 seconds on the event's zero-permit semaphore, which the collect thread
 * releases after handling the event. Error codes left on the event by the queue or the driver are
 * mapped to IoTPException.
 */
package com.jalrivia.os.gateway.handler;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.model.CollectEvent;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AccessDriverHelper {

    private static final Logger log = LoggerFactory.getLogger(AccessDriverHelper.class);

    private final CollectManager collectManager;

    /**
     * Returns true only on success; every failure is an IoTPException, so the caller can wait up
     * to about 10 seconds in all.
     */
    public boolean accessDriver(EventTypeEnum type, String id, Object object) throws IoTPException {
        CollectEvent event = new CollectEvent(type);
        event.setStrParam(id);
        event.setObjectParam(object);
        // Zero permits means tryAcquire cannot succeed until the collect thread calls release
        // after running the event.
        event.setSemaphore(new Semaphore(0));
        try {
            Future<Boolean> future = collectManager.postEvent(event);
            Boolean ret = future.get(5, TimeUnit.SECONDS);
            if (!ret) {
                log.warn("执行命令出错，无法放入采集线程操作队列，驱动可能正在忙碌");
                // When the queue refused the event it may already have written a reason such as
                // driver offline; that code is reported in preference to the generic busy code.
                if (event.getErrorCode() != ErrorCode.OK) {
                    throw new IoTPException(event.getErrorCode());
                } else {
                    throw new IoTPException(ErrorCode.GATEWAY_DRIVER_IS_BUSY);
                }
            }

            if (event.getSemaphore().tryAcquire(5, TimeUnit.SECONDS)) {
                // Only a driver execution failure carries the driver's message into the exception;
                // other non-OK codes are thrown with the code alone.
                if (event.getErrorCode() == ErrorCode.GATEWAY_DRIVER_EXECUTE_FAILED) {
                    throw new IoTPException(event.getErrorCode(), event.getMessage());
                } else if (event.getErrorCode() != ErrorCode.OK) {
                    throw new IoTPException(event.getErrorCode());
                } else {
                    return true;
                }
            } else {
                log.warn("驱动执行命令超时");
                throw new IoTPException(ErrorCode.GATEWAY_DRIVER_EXECUTE_TIMEOUT);
            }
        } catch (RejectedExecutionException e) {
            // The rejection comes from postEvent itself, before any future exists.
            log.warn("任务中心忙碌，拒绝执行");
            throw new IoTPException(ErrorCode.GATEWAY_TASK_CENTER_IS_BUSY);
        } catch (TimeoutException e) {
            log.warn("任务已在任务中心队列中，但等待放入采集线程任务队列超时");
            throw new IoTPException(ErrorCode.GATEWAY_TASK_CENTER_IS_BUSY);
        } catch (IoTPException e) {
            // Rethrown as is so the catch-all below does not turn these specific codes into FAIL.
            throw e;
        } catch (Exception e) {
            log.error("执行命令出错", e);
            throw new IoTPException(ErrorCode.FAIL);
        }
    }

    /**
     * Nothing waits here; the collect thread is expected to invoke the callback, and when
     * postEvent throws RejectedExecutionException the callback runs at once on the calling thread
     * with the busy code set.
     */
    public void accessDriverAsync(EventTypeEnum type, String id, Object object, Consumer<CollectEvent> callback) {
        CollectEvent event = new CollectEvent(type);
        event.setStrParam(id);
        event.setObjectParam(object);
        event.setCallback(callback);
        try {
            collectManager.postEvent(event);
        } catch (RejectedExecutionException e) {
            log.warn("任务中心忙碌，拒绝执行");
            event.setErrorCode(ErrorCode.GATEWAY_TASK_CENTER_IS_BUSY);
            callback.accept(event);
        }
    }

    public AccessDriverHelper(final CollectManager collectManager) {
        this.collectManager = collectManager;
    }
}

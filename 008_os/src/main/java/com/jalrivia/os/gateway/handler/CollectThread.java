/*
 * Runs one worker thread that serves a single driver instance from a bounded deque of
 * CollectEvents. Callers put events in through addEvent: attribute reads go to the tail, while
 * writes, service calls, init and uninit go to the head, so they overtake queued reads. The run
 * loop takes one event at a time, dispatches it by type to the driver wrapper, then always fires
 * the event's callback and releases its semaphore, which is how AccessDriverHelper learns the
 * outcome. A successful read is cleaned and handed to CollectManager's send thread, which
 * publishes it to MQ, the websocket and the rule engine. The status and exit flags are volatile
 * because caller threads and the send thread read them.
 */
package com.jalrivia.os.gateway.handler;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.emq.EmqProduct;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.model.DeviceDriverWrapper;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.DriverClassLoader;
import com.jalrivia.os.gateway.utils.ErrorCodeExchanger;
import com.jalrivia.os.gateway.websocket.WebsocketServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectThread {

    private static final Logger log = LoggerFactory.getLogger(CollectThread.class);

    private final DriverClassLoader driverClassLoader;

    private final CollectManager collectManager;

    private final CacheCenter cacheCenter;

    private final EmqProduct emqProduct;

    // 采集步骤等待时间（毫秒）
    private final int STEP_WAIT_TIME;

    /**
     * Replaced on each start and nulled by stop(); the loop does not read it.
     */
    private Thread innerThread;

    // 线程名称
    private final String threadName;

    // 线程事件处理队列
    private LinkedBlockingDeque<CollectEvent> events;

    // 线程状态
    private volatile int status = CollectManager.RUNNING;

    // 线程退出
    private volatile boolean exit = false;

    // 事件队列已满报警控制
    private boolean isFull = false;

    // 当前采集线程服务的驱动实例id
    private String driverInstanceId = "0";

    /**
     * stepWaitTime is in seconds and is stored as milliseconds, so 3 becomes 3000; queueCapacity
     * bounds the deque, so offers fail once that many events are pending.
     */
    public CollectThread(String threadName, DriverClassLoader driverClassLoader, CollectManager collectManager, CacheCenter cacheCenter, EmqProduct emqProduct, int stepWaitTime, Integer queueCapacity) {
        this.threadName = threadName;
        this.driverClassLoader = driverClassLoader;
        this.collectManager = collectManager;
        this.cacheCenter = cacheCenter;
        this.emqProduct = emqProduct;
        this.STEP_WAIT_TIME = stepWaitTime * 1000;

        events = new LinkedBlockingDeque<>(queueCapacity);
    }

    /**
     * Status is reset and leftover events are discarded after the new thread is launched, so
     * events added before start() are dropped.
     */
    public void start() {
        innerThread = new Thread(this::run);
        innerThread.setName(this.threadName);
        innerThread.start();

        status = CollectManager.RUNNING;

        events.clear();
    }

    /**
     * Interrupting the thread makes events.take() throw, which ends the loop. The cleared events
     * never get their callback or semaphore release, so blocking callers on them run into their
     * own timeout.
     */
    public void stop() {
        if (innerThread != null) {
            innerThread.interrupt();
            innerThread = null;
        }

        this.events.clear();

        this.exit = true;
        this.status = CollectManager.STOPPED;
    }

    /**
     * The UNINIT event is not a read, so it goes to the head and runs next. Its callback sets
     * exit, clears the queue and marks the thread STOPPED before passing the event to cb. The loop
     * therefore ends after this iteration without an interrupt.
     */
    public void stop(Consumer<CollectEvent> cb) {
        CollectEvent event = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_UNINIT);
        event.setStrParam(this.driverInstanceId);
        event.setCallback(collectEvent -> {
            this.exit = true;
            this.events.clear();
            this.status = CollectManager.STOPPED;

            cb.accept(collectEvent);
        });

        this.addEvent(event);
    }

    public int getTaskNum() {
        return this.events.size();
    }

    // 放入事件
    public boolean addEvent(CollectEvent event) {
        // Every refusal sets an error code on the event and returns false, so callers can tell
        // offline from busy.
        EventTypeEnum type = event.getType();

        // stop(cb)'s UNINIT is taken in any state (e.g. ERROR while a reload is pending), or the thread never exits
        if (status != CollectManager.RUNNING && type != EventTypeEnum.DRIVER_INSTANCE_NEED_INIT && type != EventTypeEnum.DRIVER_INSTANCE_UNINIT) {
            log.error("驱动实例未运行，拒绝执行");
            event.setErrorCode(ErrorCode.GATEWAY_DRIVER_OFFLINE);
            return false;
        }

        // Example: with [R1, R2] queued, a write W gives [W, R1, R2], and a later service call S
        // gives [S, W, R1, R2]. Non-read events therefore run newest first.
        boolean offered = type == EventTypeEnum.DRIVER_INSTANCE_READ_ATTR ? this.events.offerLast(event) : this.events.offerFirst(event);
        if (!offered) {
            if (type != EventTypeEnum.DRIVER_INSTANCE_READ_ATTR) {
                // With the deque full, a non-read event removes the tail event to make room. That
                // event is dropped without its callback or semaphore release.
                this.events.pollLast();
                this.events.offerFirst(event);
                return true;
            } else {
                event.setErrorCode(ErrorCode.GATEWAY_DRIVER_IS_BUSY);
                // isFull latches so the full-queue error is logged once; run clears it when the
                // deque drains.
                if (!isFull) {
                    isFull = true;
                    log.error("采集线程={} 任务队列已满，无法进行采集工作，请调大数据的采集间隔", threadName);
                }
                return false;
            }
        }

        return true;
    }

    // 执行函数
    private void run() {
        // exit is checked only between events, so a stop runs the current event to completion
        // first.
        while (!exit) {
            CollectEvent event = null;

            try {
                // After a full period ends and the deque is empty, a QUEUE_IS_EMPTY event for this
                // instance is posted to the manager, once per full period.
                if (events.size() == 0 && isFull) {
                    isFull = false;
                    CollectEvent queueAvailableEvent = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_QUEUE_IS_EMPTY);
                    queueAvailableEvent.setStrParam(driverInstanceId);
                    this.collectManager.postEvent(queueAvailableEvent);
                }

                // Blocks until an event arrives; types not handled below fall through but still
                // get their callback and release.
                event = events.take();

                EventTypeEnum type = event.getType();
                if (EventTypeEnum.DRIVER_INSTANCE_READ_ATTR == type || EventTypeEnum.DRIVER_INSTANCE_WRITE_ATTR == type) {
                    dealAttrEvent(event);
                } else if (EventTypeEnum.DRIVER_INSTANCE_CALL_SERVICE == type) {
                    dealServiceEvent(event);
                } else if (EventTypeEnum.DRIVER_INSTANCE_NEED_INIT == type) {
                    dealInitEvent(event);
                } else if (EventTypeEnum.DRIVER_INSTANCE_UNINIT == type) {
                    dealUnInitEvent(event);
                }
            } catch (InterruptedException e) {
                // 线程被中断，退出循环
                break;
            } catch (Throwable e) {
                // Catching Throwable keeps the worker alive after any handler failure; the finally
                // block still reports the event.
                log.error("执行任务出现异常", e);
            } finally {
                // The callback runs before the semaphore is released, so a blocking caller sees
                // any state the callback sets.
                if (event != null) {
                    if (event.getCallback() != null) {
                        event.getCallback().accept(event);
                    }
                    if (event.getSemaphore() != null) {
                        event.getSemaphore().release();
                    }
                }
            }
        }
    }

    /**
     * Reinitialises the wrapper with its stored parameters and on success marks the thread RUNNING
     * and posts an ONLINE event. On failure it schedules a delayed retry with doubling back-off.
     * If no wrapper exists, nothing changes.
     */
    private void dealInitEvent(CollectEvent event) {
        String id = event.getStrParam();

        // Recorded before the lookup, so stop(cb) and QUEUE_IS_EMPTY target this id even when the
        // wrapper is missing.
        this.driverInstanceId = id;

        DeviceDriverWrapper wrapper = driverClassLoader.getDriverInstanceWrapperMap().get(id);
        if (wrapper != null) {
            // 已初始化先反初始化
            if (wrapper.isInitialized()) {
                wrapper.unInitial();
                wrapper.setInitialized(false);
            }

            int initial = wrapper.initial(wrapper.getInitialParam());
            // A return value of 0 from initial means success; any other value takes the retry
            // path.
            if (initial == 0) {
                log.info("驱动初始化成功 [driverInstanceId={}] [driverInstanceName={}]", id, wrapper.getGatewayDriverInstance().getName());

                wrapper.setInitialized(true);
                status = CollectManager.RUNNING;

                CollectEvent online = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_ONLINE);
                online.setStrParam(id);
                collectManager.postEvent(online);
            } else {
                log.info("驱动初始化失败 [driverInstanceId={}] [driverInstanceName={}]", id, wrapper.getGatewayDriverInstance().getName());
                wrapper.unInitial();

                CollectEvent retry = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_NEED_INIT);
                retry.setStrParam(id);
                retry.setTime(System.currentTimeMillis());
                // The delay starts at 5 seconds and doubles up to a 60-second cap, giving 5, 10,
                // 20, 40, 60, 60; a null or non-positive value restarts at 5.
                if (event.getLongParamExt() != null && event.getLongParamExt() > 0) {
                    retry.setLongParamExt(Math.min(event.getLongParamExt() * 2, 60));
                } else {
                    retry.setLongParamExt(5L);
                }

                collectManager.publishDelayEvent(retry, retry.getLongParamExt(), TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Does nothing when the instance is already uninitialised, so repeated UNINIT events are
     * harmless.
     */
    private void dealUnInitEvent(CollectEvent event) {
        String id = event.getStrParam();

        DeviceDriverWrapper wrapper = driverClassLoader.getDriverInstanceWrapperMap().get(id);
        if (wrapper == null) {
            log.error("未找到驱动实例wrapper");
            return;
        }

        if (wrapper.isInitialized()) {
            wrapper.unInitial();
            wrapper.setInitialized(false);
        }
    }

    /**
     * Reads or writes through the driver and stores the mapped error code and message on the
     * event. Only a read then goes on to be cleaned and sent. The frame's attribute values are
     * cleared only when that path completes, not on an early return.
     */
    private void dealAttrEvent(CollectEvent event) {
        TupleFrame frame = (TupleFrame) event.getObjectParam();

        String id = event.getStrParam();

        DeviceDriverWrapper wrapper = driverClassLoader.getDriverInstanceWrapperMap().get(id);
        if (wrapper == null || !wrapper.isInitialized()) {
            // 未找到wrapper或者wrapper未初始化，将这些cmd丢弃
            event.setErrorCode(ErrorCode.GATEWAY_DRIVER_OFFLINE);
            return;
        }

        DriverResult result;
        try {
            // 执行属性采集或控制
            result = wrapper.accessAttribute(frame);
        } catch (Exception e) {
            log.error("采集/控制失败", e);
            // A thrown exception becomes INNER_EXCEPTION, which the failure check below exempts,
            // so the read still goes on to cleaning with whatever the frame holds.
            result = DriverResult.INNER_EXCEPTION;
        }

        event.setErrorCode(ErrorCodeExchanger.driverResultToIot(result));
        event.setMessage(result.getMessage());

        // 采集/控制失败
        if (!result.getSuccess() && result != DriverResult.INNER_EXCEPTION) {
            log.debug("采集/控制失败 [result={}]", result);
            return;
        }

        // Writes stop here once the result code is recorded; they are not published.
        if (EventTypeEnum.DRIVER_INSTANCE_WRITE_ATTR == event.getType()) {
            return;
        }

        // 清洗数据
        TupleFrame cleanFrame;
        try {
            long currentTime = System.currentTimeMillis();
            cleanFrame = DataCleanHandler.cleanData(cacheCenter, STEP_WAIT_TIME, currentTime, frame);
        } catch (Exception e) {
            log.error("数据清洗异常 [driverInstanceId={}] [name={}] [msg={}]",
                    wrapper.getGatewayDriverInstance().getId(), wrapper.getGatewayDriverInstance().getName(), e.getMessage());
            return;
        }

        try {
            sendEmq(cleanFrame);
        } catch (Exception e) {
            // A send failure is logged but does not change the event's error code.
            log.error("发送mq/ws失败", e);
        }

        // 清空控制值
        frame.getAttributeActions().forEach(action -> action.setValue(null));
    }

    /**
     * An exception from accessService is not caught here; run logs it and the event keeps whatever
     * error code it already had.
     */
    private void dealServiceEvent(CollectEvent event) {
        TslServiceAction action = (TslServiceAction) event.getObjectParam();
        String id = event.getStrParam();

        DeviceDriverWrapper wrapper = driverClassLoader.getDriverInstanceWrapperMap().get(id);
        if (wrapper == null || !wrapper.isInitialized()) {
            // 未找到wrapper或者wrapper未初始化
            event.setErrorCode(ErrorCode.GATEWAY_DRIVER_OFFLINE);
            return;
        }

        DriverResult result = wrapper.accessService(action);

        event.setMessage(result.getMessage());
        event.setErrorCode(ErrorCodeExchanger.driverResultToIot(result));
    }

    // 发送mq/ws
    private void sendEmq(TupleFrame cleanFrame) {
        // Builds one SingleDevDTO per attribute action, each holding a single identifier and value
        // pair, so a device with three attributes yields three entries. Actions whose devId is not
        // in the device cache are skipped.
        if (cleanFrame.getAttributeActions().size() == 0) {
            return;
        }

        DevUpDTO upDTO = new DevUpDTO();
        upDTO.setOperate(DevOperateTypeEnum.ATTR_UP);
        upDTO.setOperateId(1L);

        List<SingleDevDTO> dataList = new ArrayList<>();
        upDTO.setData(dataList);

        for (TslAttributeAction tslAttributeAction : cleanFrame.getAttributeActions()) {
            String devId = tslAttributeAction.getDevId();

            Device device = cacheCenter.getDeviceMap().get(devId);
            if (device == null) {
                log.warn("设备不存在 [devId={}]", devId);
                continue;
            }

            SingleDevDTO data = new SingleDevDTO();
            data.setDevId(devId);
            data.setPk(device.getProductKey());
            data.setTime(System.currentTimeMillis());

            Map<String, Object> params = new HashMap<>();
            params.put(tslAttributeAction.getIdentifier(), tslAttributeAction.getValue());
            data.setParams(params);

            dataList.add(data);
        }

        // 使用发送线程发送
        collectManager.sendThread.submit(() -> {
            // 应用关闭 或者 采集线程队列未运行和采集线程不在运行中，不能发送数据
            if (collectManager.getStatus().get() == CollectManager.RUNNING && status == CollectManager.RUNNING && upDTO.getData().size() > 0) {
                // Runs later on collectManager.sendThread, so both statuses are read at send time.
                // MQ publishing needs the manager and this thread both RUNNING and at least one
                // entry.
                String json = JsonMapper.toNonNullJson(upDTO);
                String upTopic = DevTopic.up(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
                emqProduct.sendEmq(upTopic, json);
                log.debug("已发送mq：" + json);
            }

            // ws发送
            if (dataList.size() > 0) {
                // The websocket push and the rule engine call do not depend on either status. Each
                // device's JSON is sent on the key "websocketAttributeKey-" followed by its devId.
                dataList.forEach(singleDevDTO -> {
                    String devId = singleDevDTO.getDevId();
                    WebsocketServer.sendInfo(JsonMapper.toNonNullJson(singleDevDTO),"websocketAttributeKey-" + devId);
                });
            }

            // 数据上报给rule 引擎
            try {
                // A rule engine failure is logged here so it cannot stop the send thread's task.
                collectManager.dataUp(upDTO);
            } catch (Exception e) {
                log.error("RE模块出错", e);
            }
        });
    }

    public int getStatus() {
        return status;
    }

    /**
     * Setting a status other than RUNNING makes addEvent refuse everything except NEED_INIT and
     * UNINIT until an init succeeds or start() runs.
     */
    public void setStatus(final int status) {
        this.status = status;
    }
}

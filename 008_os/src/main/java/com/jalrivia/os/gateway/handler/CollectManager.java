/*
 * Runs the gateway's collection lifecycle. A worker pool with one thread executes each
 * CollectEvent in turn through dispatch, which starts or stops the whole gateway or single driver
 * instances, routes read, write, service and init events to the matching CollectThread, and reacts
 * to instances going online or offline. Starting an instance loads its driver, checks its
 * connection parameters and attribute points, builds its initial parameters and listener, packs
 * readable attributes into TupleFrame groups held in packageAttrFunction, creates its
 * CollectThread and queues an init event. An online report turns those frames into trigger jobs,
 * while offline or stop clears the jobs, marks the instance's devices offline and schedules a
 * heartbeat. Driver reports about devices go out through a separate sender pool to the up topic,
 * the websocket and the data handler. The thread, frame and status maps and the gateway status are
 * shared by the worker, the driver listeners and outside callers.
 */
package com.jalrivia.os.gateway.handler;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.jalrivia.boot.mqtt.MqttProperties;
import com.jalrivia.boot.mqtt.MqttTemplate;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceItemConfig;
import com.jalrivia.os.core.entity.GatewayDriverInstance;
import com.jalrivia.os.core.service.DeviceItemConfigService;
import com.jalrivia.os.core.service.GatewayDriverInstanceService;
import com.jalrivia.os.driver.core.driver.DeviceInfo;
import com.jalrivia.os.driver.core.driver.DriverResult;
import com.jalrivia.os.driver.core.driver.InitialParam;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.emq.DevTopic;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.DataTypeEnum;
import com.jalrivia.os.driver.core.enums.DevOperateTypeEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.driver.core.enums.ReadWriteTypeEnum;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.driver.core.function.CustomTypeResolver;
import com.jalrivia.os.driver.core.model.DriverInstanceStatusVO;
import com.jalrivia.os.gateway.dto.DevDownDTO;
import com.jalrivia.os.gateway.dto.DevUpDTO;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.DriverLoadDTO;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.emq.DownServiceListener;
import com.jalrivia.os.gateway.emq.EmqConsumer;
import com.jalrivia.os.gateway.emq.EmqProduct;
import com.jalrivia.os.gateway.entity.GatewayErrorLog;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.job.HeartBeatJob;
import com.jalrivia.os.gateway.job.UpdateRunningInfoJob;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.model.DeviceDriverWrapper;
import com.jalrivia.os.gateway.properties.GatewayProperties;
import com.jalrivia.os.gateway.re.resolve.DeviceDataHandler;
import com.jalrivia.os.gateway.service.DeviceFunctionService;
import com.jalrivia.os.gateway.service.GatewayErrorLogService;
import com.jalrivia.os.gateway.service.GatewayUpdateService;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.DriverClassLoader;
import com.jalrivia.os.gateway.websocket.WebsocketServer;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述:
 * 采集管理模块，分配采集任务
 */
@Component
public class CollectManager {

    private static final Logger log = LoggerFactory.getLogger(CollectManager.class);

    /**
     * Loads, initialises and unloads driver instances; its wrapper map, keyed by driver instance
     * id, is where the steps below look up a driver's wrapper.
     */
    @Autowired
    private DriverClassLoader driverClassLoader;

    @Autowired
    private GatewayErrorLogService gatewayErrorLogService;

    @Autowired
    private DeviceFunctionService deviceFunctionService;

    @Autowired
    private GatewayDriverInstanceService gatewayDriverInstanceService;

    @Autowired
    private CacheCenter cacheCenter;

    @Autowired
    private EmqProduct emqProduct;

    @Autowired
    private EmqConsumer emqConsumer;

    @Autowired
    private MqttTemplate mqttTemplate;

    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired
    private GatewayUpdateService gatewayUpdateService;

    /**
     * Holds the per-instance trigger jobs that turn packed frames into periodic reads; cleanJob,
     * addJob, pauseJob and resumeJob are all keyed by driver instance id.
     */
    @Autowired
    private TriggerManager triggerManager;

    @Autowired
    private DeviceItemConfigService deviceItemConfigService;

    @Autowired
    private DownServiceListener downServiceListener;

    @Autowired
    private DeviceDataHandler deviceDataHandler;

    /**
     * Quartz scheduler used here for one-off heartbeat reports and the recurring running-info job.
     */
    @Autowired
    private Scheduler scheduler;

    @Autowired
    private DataCleanHandler dataCleanHandler;

    @Autowired
    private MqttBridgeHandler mqttBridgeHandler;

    /**
     * 采集线程map（驱动ID，采集线程）
     */
    private final Map<String, CollectThread> collectThreadMap = new ConcurrentHashMap<>();


    /**
     * 发送线程池
     */
    public final ThreadPoolExecutor sendThread = new ThreadPoolExecutor(1,
            4,
            1,
            TimeUnit.MINUTES,
            new ArrayBlockingQueue<>(1000),
            new ThreadFactoryBuilder().setNameFormat("sender-%d").build());

    /**
     * 命令执行线程池
     */
    private final ThreadPoolExecutor workerThread = new ThreadPoolExecutor(1,
            1,
            0,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(1000),
            new ThreadFactoryBuilder().setNameFormat("collect-manager-thread").build());


    /**
     * 延迟任务线程池
     */
    private final ScheduledThreadPoolExecutor delayThread = new ScheduledThreadPoolExecutor(1, new ThreadFactoryBuilder().setNameFormat("delay-task-executor").build());

    /**
     * 驱动实例状态
     */
    private final Map<String, DriverInstanceStatusVO> driverInstanceStatusMap = new ConcurrentHashMap<>();

    /**
     * Packed read frames per driver instance id, filled by startPackage and handed to the trigger
     * manager when the instance comes online; removed on re-init and on stop so that a rebuild
     * starts from an empty list.
     */
    private final Map<String, List<TupleFrame>> packageAttrFunction = new ConcurrentHashMap<>();

    /**
     * Public and mutable; starts at 1 and grows by one each time startRun actually moves the
     * gateway into RUNNING, so after the first start it reads 2.
     */
    public int startCount = 1;

    /**
     * Seconds that stopDrivers waits for the stopped collect threads to call back before it
     * unloads the drivers anyway.
     */
    private final int WAIT_TIMEOUT = 20;

    /**
     * Gateway-wide state holding one of the int constants below; startRun moves it from INIT or
     * STOPPED to RUNNING with compare-and-set, and stopRun sets STOPPED.
     */
    private AtomicInteger status = new AtomicInteger(INIT);

    /**
     * Read and cleared only inside startRun, which runs on the single worker thread, so the
     * running-info job is scheduled at most once per object.
     */
    private Boolean firstStart = true;

    /**
     * The same codes are also compared against CollectThread status and each instance's run
     * status; ERROR marks an instance that went offline or is waiting for re-initialisation.
     */
    public static final int INIT = -1;

    public static final int STOPPED = 0;

    public static final int PAUSED = 1;

    public static final int RUNNING = 2;

    public static final int ERROR = 3;

    /**
     * 功能描述: 发送采集事件到任务中心，分发给采集线程处理
     *
     * @param event 任务
     * @return 执行是否成功
     */
    public Future<Boolean> postEvent(CollectEvent event) {
        // The worker pool has one thread and a bounded queue of 1000, so events run one after
        // another in submission order. An event posted from inside dispatch therefore runs only
        // after the current event finishes.
        try {
            return workerThread.submit(() -> {
                try {
                    // The Future yields dispatch's boolean; an exception is logged here and
                    // rethrown, so it is also stored in the Future for any caller that calls get.
                    return dispatch(event);
                } catch (Exception e) {
                    log.error("执行命令出错 type=" + event.getType(), e);
                    throw e;
                }
            });
        } catch (RejectedExecutionException e) {
            // With the pool's default rejection policy, a full queue throws
            // RejectedExecutionException at submit time; it is logged and passed on to the caller,
            // and nothing is queued.
            log.error("添加任务到任务中心失败，任务中心队列已满");
            throw e;
        }
    }

    /**
     * 功能描述: 延迟发送采集事件到采集任务中心
     *
     * @param event 任务
     * @param delay 延迟时间
     * @param unit 时间单位
     * @return true 无返回值，不用关注是否成功
     */
    public boolean publishDelayEvent(CollectEvent event, long delay, TimeUnit unit) {
        // The delay pool only waits and then posts, so the event itself still runs on the worker
        // thread. The returned ScheduledFuture is dropped, so an exception rethrown here ends this
        // one run and shows up only through the log line.
        delayThread.schedule(() -> {
            try {
                postEvent(event);
            } catch (Exception e) {
                log.error("执行命令出错 type=" + event.getType(), e);
                throw e;
            }
        }, delay, unit);
        // Always true, because the scheduled post is not awaited.
        return true;
    }


    /**
     * 功能描述: 处理采集事件，分发给各采集线程处理
     *
     * @param task 事件分发的具体内容
     * @return 执行是否成功
     */
    private boolean dispatch(CollectEvent task) throws Exception {
        // Per-instance events carry the instance id in strParam and go to that instance's
        // CollectThread, while lifecycle events act on this manager. The four per-instance cases
        // return their own result, the other handled cases end with true, and an unknown type
        // returns false.
        switch (task.getType()) {
            case DRIVER_INSTANCE_READ_ATTR:
            case DRIVER_INSTANCE_WRITE_ATTR:
            case DRIVER_INSTANCE_CALL_SERVICE:
            case DRIVER_INSTANCE_NEED_INIT: {
                String id = task.getStrParam();
                CollectThread collectThread = collectThreadMap.get(id);
                boolean success;

                // Without a collect thread the event fails with GATEWAY_DRIVER_OFFLINE; otherwise
                // the thread decides, and a refused event may carry an error code such as
                // GATEWAY_DRIVER_IS_BUSY.
                if (collectThread != null) {
                    success = collectThread.addEvent(task);
                } else {
                    task.setErrorCode(ErrorCode.GATEWAY_DRIVER_OFFLINE);
                    success = false;
                }

                if (!success) {
                    // A busy instance has its trigger jobs paused so no more reads pile up; they
                    // resume on a DRIVER_INSTANCE_QUEUE_IS_EMPTY event for the same id.
                    if (task.getErrorCode() == ErrorCode.GATEWAY_DRIVER_IS_BUSY) {
                        log.warn("暂停驱动实例的采集任务，待队列为空后恢复 driverInstanceId={}", id);
                        triggerManager.pauseJob(id);
                    }

                    // Runs the requester's callback on the worker thread so it learns of the
                    // refusal; this branch never calls it for an accepted event.
                    if (task.getCallback() != null) {
                        task.getCallback().accept(task);
                    }
                }
                return success;
            }
            case UPDATE_DRIVER_INSTANCE_RUN_TIME:
                updateDriverInstanceStatus();
                break;
            case DRIVER_INSTANCE_ONLINE:
                dealDriverInstanceOnline(task.getStrParam());
                break;
            case DRIVER_INSTANCE_OFFLINE:
                dealDriverInstanceOffline(task.getStrParam());
                break;
            // Marks the instance offline, then reuses the same event object, retyped to NEED_INIT,
            // as a re-init request for its collect thread. Because ERROR is set first, a second
            // reload report that arrives while the thread is still ERROR queues no extra init.
            case DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD:
                dealDriverInstanceOffline(task.getStrParam());
                CollectThread collectThread = collectThreadMap.get(task.getStrParam());
                if (collectThread != null && collectThread.getStatus() != ERROR){
                    collectThread.setStatus(ERROR);
                    task.setType(EventTypeEnum.DRIVER_INSTANCE_NEED_INIT);
                    collectThread.addEvent(task);
                }
                break;
            case DRIVER_INSTANCE_QUEUE_IS_EMPTY:
                log.warn("恢复驱动实例的采集队列 driverInstanceId={}", task.getStrParam());
                triggerManager.resumeJob(task.getStrParam());
                break;
            // startRun ignores this when the gateway is already running.
            case GATEWAY_START:
                startRun();
                break;
            case GATEWAY_STOP: {
                stopRun();
                break;
            }
            // stopRun leaves the status at STOPPED, which lets the following startRun pass its
            // compare-and-set and reload every instance from the database.
            case GATEWAY_RELOAD: {
                stopRun();
                startRun();
                break;
            }
            // Start, stop and restart take an array of instance ids in strParams; restart stops
            // the listed instances before starting them again.
            case DRIVER_INSTANCE_START:
                startDrivers(task.getStrParams());
                break;
            case DRIVER_INSTANCE_STOP:
                stopDrivers(task.getStrParams());
                break;
            case DRIVER_INSTANCE_RESTART:
                stopDrivers(task.getStrParams());
                startDrivers(task.getStrParams());
                break;
            // Deletion takes a single id in strParam.
            case DRIVER_INSTANCE_DELETED:
                deleteDrivers(task.getStrParam());
                break;
            case UPDATE_GATEWAY:
                // 从云端下载安装包
                new Thread(() -> {
                    boolean result = gatewayUpdateService.gatewayUpdate((DevDownDTO) task.getObjectParam());
                    if (result) {
                        // 重启
                        CollectEvent eventTask = new CollectEvent(EventTypeEnum.GATEWAY_RELOAD);
                        postEvent(eventTask);
                    }
                }).start();
                break;
            case GATEWAY_REINIT_MQTT: {
                // 重新加载网关信息，需要更新网关名称和网关ID
                cacheCenter.loadGatewayInfo();
                // objectParam must hold MqttProperties for this event type, or the cast throws.
                MqttProperties properties = (MqttProperties) task.getObjectParam();
                if (Boolean.TRUE.equals(gatewayProperties.getEnableMqttBridge())) {
                    // 网桥模式
                    mqttBridgeHandler.configEmqx(properties);
                } else {
                    // 重新初始化mqtt
                    mqttTemplate.reInit(properties);
                }
                GatewaySystemConfig systemConfig = cacheCenter.getSystemConfig();
                // 重新加载订阅下行消息
                String downTopic = DevTopic.down(systemConfig.getProductKey(), systemConfig.getDevId());
                // Resubscribes the gateway's down topic with the same listener after the
                // connection settings change.
                emqConsumer.subscribe(downTopic, downServiceListener);
            }
            break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Only entries whose run status is RUNNING get a work time, and a missing start time is set to
     * now. For example, 90,061,000 ms after the start time (1 day, 1 hour, 1 minute, 1 second)
     * formats as 1天1时1分, because seconds are not in the pattern. The absolute difference keeps the
     * text positive if the clock moves backwards.
     */
    private void updateDriverInstanceStatus() {
        // 更新驱动实例的运行状态
        driverInstanceStatusMap.forEach((id, statusVO) -> {
            if (statusVO.getRunStatus() == RUNNING) {
                // 驱动实例正常运行
                if (statusVO.getStartTime() == null) {
                    statusVO.setStartTime(System.currentTimeMillis());
                }

                // 驱动实例已经运行多久
                Long startTime = statusVO.getStartTime();
                Long nowTime = System.currentTimeMillis();
                String timeDiff = DurationFormatUtils.formatDuration(Math.abs(nowTime - startTime), "d天H时m分");
                statusVO.setWorkTime(timeDiff);
            }
        });
    }

    /**
     * 功能描述: 驱动实例准备阶段，完成初始化、生成采集线程
     *
     * @param id 驱动实例id
     */
    private void doReady(String id) throws Exception {
        // The steps run in a fixed order: load the driver, build its collect data and initial
        // parameters, make sure a collect thread exists, then post NEED_INIT. A failure in the
        // first two steps leaves by exception, with no collect thread or init event for this id.
        GatewayDriverInstance gatewayDriverInstance = gatewayDriverInstanceService.getById(id);
        // 加载驱动实例
        try {
            driverClassLoader.initDriverInstance(gatewayDriverInstance);
        } catch (IoTPException e) {
            // the loader refuses bad connect params before checkConnectParam below can log them
            GatewayErrorLog gatewayErrorLog = new GatewayErrorLog();
            // The loader's message is stored under the same module name that checkConnectParam
            // uses, connectParams_ plus the id, and the exception is rethrown to the caller, which
            // logs it.
            gatewayErrorLog.setContent(e.getMessage());
            gatewayErrorLog.setCreatedAt(LocalDateTime.now());
            gatewayErrorLog.setModuleName("connectParams_" + id);
            gatewayErrorLogService.save(gatewayErrorLog);
            throw e;
        }
        // 生成采集数据
        initCollectData(id);

        // 创建采集线程
        CollectThread collectThread = collectThreadMap.get(id);
        DeviceDriverWrapper deviceDriverWrapper = driverClassLoader.getDriverInstanceWrapperMap().get(id);

        // An existing thread is reused, so on a repeat start only the data and parameters are
        // rebuilt.
        if (Objects.isNull(collectThread)) {
            // 创建采集线程
            // 为防止队列过小无法放置打包后的所有属性采集任务，取两个中的最大值
            int queueCap = gatewayProperties.getCollectQueueCapacity();
            List<TupleFrame> tupleFrames = packageAttrFunction.get(id);
            if (tupleFrames != null) {
                // Example: a configured capacity of 100 with 80 packed frames gives max(100, 160)
                // = 160, room for every frame twice over.
                queueCap = Math.max(queueCap, tupleFrames.size() * 2);
            }
            String name = String.format("collect-thread-%s", deviceDriverWrapper.getGatewayDriverInstance().getName());
            collectThread = new CollectThread(name,
                    driverClassLoader,
                    this,
                    cacheCenter,
                    emqProduct,
                    gatewayProperties.getStepWaitTime(),
                    queueCap);
            collectThreadMap.put(id, collectThread);
            // The thread is in the map and started before NEED_INIT is posted, so dispatch finds
            // it by id.
            collectThread.start();
        }

        // 发送初始化事件
        CollectEvent init = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_NEED_INIT);
        init.setStrParam(id);
        // Posted rather than handled directly; on the single worker it runs after the current
        // start or restart event finishes.
        postEvent(init);
    }

    /**
     * 功能描述: 生成采集数据，并将数据打包
     *
     * @param driverInstanceId 驱动实例id
     */
    private void initCollectData(String driverInstanceId) {
        // 检查连接参数
        checkConnectParam(driverInstanceId);
        // checkConnectParam throws on bad parameters, so for that instance nothing below runs.
        List<DeviceFunctionDto> attrFunctions = checkData(driverInstanceId);
        // 获取到对应的驱动包装类
        DeviceDriverWrapper driverWrapper = driverClassLoader.getDriverInstanceWrapperMap().get(driverInstanceId);
        // 初始化驱动
        initDriverInstance(driverWrapper);

        // 重置待采集属性信息，重新打包
        packageAttrFunction.remove(driverInstanceId);
        // 采集函数打包
        startPackage(attrFunctions);
    }

    /**
     * 功能描述: 启动网关，为每个驱动生成一个采集线程
     */
    @SuppressWarnings("squid:S3776")
    private void startRun() throws SchedulerException {
        if (firstStart) {
            startUpdateRunningInfoJob();
            firstStart = false;
        }


        // The compare-and-set succeeds only from INIT or STOPPED; from RUNNING, PAUSED or ERROR
        // the call logs and returns without touching any instance.
        boolean successChange = status.compareAndSet(INIT, RUNNING);
        if (! (successChange || status.compareAndSet(STOPPED, RUNNING) ) ) {
            log.info("网关已处于启动状态，无需再启动");
            return;
        }
        log.info("网关启动采集");
        // Every instance in the database is started, and a failure of one is logged without
        // stopping the others; the gateway status is already RUNNING even if all of them fail.
        List<GatewayDriverInstance> driverInstances = gatewayDriverInstanceService.list();
        for (GatewayDriverInstance driverInstance : driverInstances) {
            try {
                String id = driverInstance.getId();
                doReady(id);
            } catch (Throwable e) {
                log.error(String.format("启动采集出错 [driverInstance=%s]", driverInstance.getName()), e);
            }
        }
        // Reached only after a successful status change.
        startCount++;
    }

    /**
     * 功能描述: 停止网关，结束所有采集线程，清除所有数据
     */
    private boolean stopRun() throws InterruptedException {
        log.warn("网关停止采集");
        // Snapshots the current ids so that stopDrivers can remove entries from the map while it
        // stops them.
        String[] ids = collectThreadMap.keySet().toArray(new String[collectThreadMap.keySet().size()]);
        stopDrivers(ids);
        status.set(STOPPED);
        // Clearing the status map drops work times and start counts, so the next start creates
        // fresh status entries with a start count of 1.
        driverInstanceStatusMap.clear();
        return true;
    }

    /**
     * 功能描述: 启动指定的多个驱动，为每个驱动生成一个采集线程
     *
     * @param driverInstanceIds 驱动id数组
     */
    private void startDrivers(String[] driverInstanceIds) {
        // 过滤在运行中的驱动
        List<String> ids = Lists.newArrayList();
        // An instance whose status is RUNNING is skipped; one with no status, or with STOPPED or
        // ERROR, is started again.
        for (String driverInstanceId : driverInstanceIds) {
            DriverInstanceStatusVO driverCaseStatusVO = driverInstanceStatusMap.get(driverInstanceId);
            if (driverCaseStatusVO != null && driverCaseStatusVO.getRunStatus() == RUNNING) {
                // 跳过
                log.info("驱动实例已启动，跳过 [driverInstanceId={}] ", driverInstanceId);
            } else {
                ids.add(driverInstanceId);
            }
        }

        if (ids.isEmpty()) {
            return;
        }

        log.info("将要启动的驱动, driverInstanceId={}", ids);
        String[] strIds = new String[driverInstanceIds.length];
        // Function data for the remaining ids is loaded into the cache before doReady reads it;
        // each instance then starts separately, and one failure is logged without stopping the
        // rest.
        cacheCenter.loadFunctions(ids.toArray(strIds), false);
        for (String driverInstanceId : ids) {
            try {
                doReady(driverInstanceId);
            } catch (Throwable e) {
                log.error(String.format("启动采集出错 [driverInstanceId=%s]", driverInstanceId), e);
            }
        }
    }

    /**
     * 功能描述: 停止指定的多个驱动，结束对应的采集线程，清除相关数据
     *
     * @param driverInstanceIds 驱动id列表
     */
    private void stopDrivers(String[] driverInstanceIds) throws InterruptedException {
        // Ids with no collect thread are ignored; if none match, the method returns without
        // waiting, unloading or reporting a heartbeat.
        List<String> ids = Arrays.asList(driverInstanceIds);

        Map<String, CollectThread> result = collectThreadMap.entrySet().stream()
                .filter(entry -> ids.contains(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        if (result.size() == 0) {
            return;
        }

        log.info("将要停止的驱动实例 [driverInstanceId={}]", ids);

        // 停止采集线程
        CountDownLatch count = new CountDownLatch(result.size());
        for (Map.Entry<String, CollectThread> entry : result.entrySet()) {
            // For each instance the trigger jobs are cleaned first so no new reads are queued,
            // then the thread is removed from the map so dispatch reports GATEWAY_DRIVER_OFFLINE
            // for later events, and only then is it stopped.
            String id = entry.getKey();
            // 停止采集
            triggerManager.cleanJob(id);

            // 停止采集线程
            CollectThread thread = collectThreadMap.remove(id);
            // The stop callback counts the latch down; the latch starts at the number of matched
            // threads, so await returns once each of them has called back.
            thread.stop(event -> count.countDown());

            packageAttrFunction.remove(id);
            // 更新缓存中的设备状态为离线
            cacheCenter.updateDevStatusByDriverInstance(id, 0);

            // 更新状态信息为停止
            DriverInstanceStatusVO driverCaseStatusVO = driverInstanceStatusMap.get(id);
            // The status entry is kept and only marked STOPPED, so startDrivers will start it
            // again and its start count keeps growing; deleteDrivers removes it instead.
            if (driverCaseStatusVO != null) {
                driverCaseStatusVO.setRunStatus(STOPPED);
            }
        }

        // 等待采集线程和相关采集命令执行完毕
        boolean await = count.await(WAIT_TIMEOUT, TimeUnit.SECONDS);
        // On timeout the drivers are still unloaded below; only an error is logged.
        if (!await) {
            log.error("等待驱动反初始化超时{}秒", WAIT_TIMEOUT);
        }

        // 卸载驱动，系统垃圾回收清理内存
        for (String id : result.keySet()) {
            // Unloading comes after the wait so that a driver is not unloaded while its thread is
            // still finishing, unless the wait timed out.
            driverClassLoader.unload(id);
        }

        // 更新所有设备状态，设备状态可能已改变
        JobDetail job = JobBuilder.newJob(HeartBeatJob.class)
                .build();

        try {
            // A one-off heartbeat job fires at once so the changed device states are reported; a
            // scheduling failure is logged and does not fail the stop.
            scheduler.scheduleJob(job, TriggerBuilder.newTrigger()
                    .startNow()
                    .build());
        } catch (SchedulerException e) {
            log.error("添加心跳上报事件失败", e);
        }
    }

    /**
     * 功能描述: 删除指定驱动，驱动被删除后需要将对应的采集线程全部删除
     *
     * @param driverInstanceId 驱动实例id
     */
    private void deleteDrivers(String driverInstanceId) throws InterruptedException {
        log.warn("删除驱动实例 [driverInstanceId={}]", driverInstanceId);
        stopDrivers(new String[] {driverInstanceId});
        // Removing the status entry after the stop also drops the instance from
        // getDriverInstanceStatusMap.
        driverInstanceStatusMap.remove(driverInstanceId);
    }


    /**
     * Returns the attribute points of one driver instance that pass the driver's own check.
     * Readable attributes (access mode R or RW, with a missing mode treated as R) are checked by
     * register type and address, and write-only attributes are dropped without a log entry. Points
     * whose driver wrapper is missing are skipped.
     */
    private List<DeviceFunctionDto> checkData(String driverInstanceId) {
        // 将数据点与驱动方法进行关联
        List<DeviceFunctionDto> preAttrFunctions = deviceFunctionService.qryAttrFunctionsByDriver(driverInstanceId);
        List<DeviceFunctionDto> attrFunctions = new ArrayList<>();
        // 关联检查
        for (DeviceFunctionDto deviceFunctionDto : preAttrFunctions) {
            // 获取到对应的驱动包装类
            DeviceDriverWrapper driverWrapper = driverClassLoader.getDriverInstanceWrapperMap().get(deviceFunctionDto.getDriverInstanceId());
            if (driverWrapper == null) {
                continue;
            }
            DriverResult driverResult = null;
            if (deviceFunctionDto.getType().equals(ItemTypeEnum.ATTRIBUTE)) { // 设置和读取属性
                ReadWriteTypeEnum type = deviceFunctionDto.getAccessMode();
                if (null == type) {
                    type = ReadWriteTypeEnum.R;
                }
                if (!(ReadWriteTypeEnum.R.equals(type) || ReadWriteTypeEnum.RW.equals(type))) {
                    continue;
                }
                driverResult = driverWrapper.checkFunction(ItemTypeEnum.ATTRIBUTE,
                        deviceFunctionDto.getRegisterType(),
                        deviceFunctionDto.getRegisterAddress());
            }
            // A null result means either that no check was made, as for items that are not
            // attributes, or that checkFunction returned null; both are accepted.
            if (driverResult == null || driverResult.getErrCode() == 0) {
                attrFunctions.add(deviceFunctionDto);
            } else {
                // A failed point is written to the error log under the instance name and left out,
                // while the loop goes on with the remaining points.
                GatewayErrorLog gatewayErrorLog = new GatewayErrorLog();
                gatewayErrorLog.setContent(driverResult.getMessage());
                gatewayErrorLog.setCreatedAt(LocalDateTime.now());
                gatewayErrorLog.setModuleName(driverWrapper.getGatewayDriverInstance().getName());
                gatewayErrorLogService.save(gatewayErrorLog);
            }
        }
        return attrFunctions;
    }

    /**
     * 功能描述: 检查连接参数是否正确
     *
     * @param driverInstanceId 驱动实例
     */
    private void checkConnectParam(String driverInstanceId) {
        log.info("开始检查连接参数 [id={}]", driverInstanceId);
        // The id used below comes from the loaded entity.
        GatewayDriverInstance driverInstance = gatewayDriverInstanceService.getById(driverInstanceId);
        String id = driverInstance.getId();

        // 获取到对应的驱动包装类
        DeviceDriverWrapper driverWrapper = driverClassLoader.getDriverInstanceWrapperMap().get(id);
        // With no loaded wrapper there is nothing to check, and this path logs success.
        if (driverWrapper == null) {
            log.info("检查连接参数成功 [id={}]", driverInstanceId);
            return;
        }

        // The instance's connectParams column is JSON, and the driver validates only its
        // connectParams section.
        InitialParam initialParam = JsonMapper.fromJson(driverInstance.getConnectParams(), InitialParam.class);
        // 检查协议参数是否正确
        DriverResult driverResult = driverWrapper.checkConnectParams(initialParam.getConnectParams());

        // A null result counts as failure. The error log and the exception carry the same reason,
        // and the exception leaves initCollectData and doReady, so the caller logs it and no
        // collect thread or init event is made.
        if (driverResult == null || driverResult.getErrCode() != 0) {
            GatewayErrorLog gatewayErrorLog = new GatewayErrorLog();
            gatewayErrorLog.setContent(driverResult == null ? "checkConnectParams()返回结果为null" : driverResult.toString());
            gatewayErrorLog.setCreatedAt(LocalDateTime.now());
            gatewayErrorLog.setModuleName("connectParams_" + id);
            gatewayErrorLogService.save(gatewayErrorLog);
            String reason = driverResult == null ? "checkConnectParams()返回结果为null" : driverResult.getMessage();
            log.info("检查连接参数失败 [id={}],原因:{}", driverInstanceId, reason);
            throw new IoTPException(ErrorCode.GATEWAY_CHECK_CONNECT_PARAM_ERROR, reason);
        }
        log.info("检查连接参数成功 [id={}]", driverInstanceId);
    }

    /**
     * 功能描述: 驱动实例上线
     */
    private void dealDriverInstanceOnline(String driverInstanceId) throws SchedulerException {
        // 启动采集线程的所有任务
        List<TupleFrame> frames = packageAttrFunction.get(driverInstanceId);
        // Frames exist only after startPackage has run for this instance; an instance with no
        // readable points gets no trigger jobs but is still marked running.
        if (frames != null) {
            // 将该驱动所有设备采集事件放入trigger; an instance already online (init done and the
            // driver's own ONLINE report) keeps one set of triggers
            triggerManager.cleanJob(driverInstanceId);
            triggerManager.addJob(driverInstanceId,frames);
        }

        // Sets the instance to RUNNING and its devices online (1) in the cache, which also makes
        // startDrivers skip it.
        DriverInstanceStatusVO statusVO = driverInstanceStatusMap.get(driverInstanceId);
        statusVO.setRunStatus(RUNNING);
        cacheCenter.updateDevStatusByDriverInstance(driverInstanceId, 1);

        // A trigger with no schedule fires a single time as soon as possible, reporting the new
        // device states.
        JobDetail job = JobBuilder.newJob(HeartBeatJob.class)
                .build();
        scheduler.scheduleJob(job, TriggerBuilder.newTrigger()
                .build());
    }

    /**
     * 功能描述: 驱动实例掉线
     */
    private void dealDriverInstanceOffline(String driverInstanceId) throws SchedulerException {
        // 清除采集线程的所有任务
        triggerManager.cleanJob(driverInstanceId);
        // ERROR rather than STOPPED marks an instance that dropped out on its own; startDrivers
        // will start it again, and the reload path uses this state to avoid queuing a second init.
        DriverInstanceStatusVO statusVO = driverInstanceStatusMap.get(driverInstanceId);
        statusVO.setRunStatus(ERROR);
        cacheCenter.updateDevStatusByDriverInstance(driverInstanceId, 0);
        JobDetail job = JobBuilder.newJob(HeartBeatJob.class)
                .build();
        scheduler.scheduleJob(job, TriggerBuilder.newTrigger()
                .build());
    }

    /**
     * Builds the driver's InitialParam from the instance's JSON connect parameters, the devices
     * configured for it and its config path, registers the listener that turns driver reports into
     * events or uplink messages, and creates or updates the instance's status record.
     */
    private void initDriverInstance(DeviceDriverWrapper driverWrapper) {
        // 驱动实例的连接参数是一个json格式的字符串
        InitialParam initialParam = JsonMapper.fromJson(driverWrapper.getGatewayDriverInstance().getConnectParams(), InitialParam.class);
        // 为COMParam赋驱动实例正确的串口名
        if (initialParam.getComParam() != null && initialParam.getComParam().getComName() != null) {
            // The configured COM name is a 1-based port number counted from the gateway's first
            // port. Example: prefix "/dev/ttyS", gateway index 3 and configured name "2" give
            // "/dev/ttyS" + (3 + 2 - 1) = "/dev/ttyS4". A name that is not an integer throws
            // NumberFormatException.
            initialParam.getComParam().setComName(cacheCenter.getGateway().getComName() + (cacheCenter.getGateway().getComIndex() + Integer.parseInt(initialParam.getComParam().getComName()) - 1));
        }
        // 驱动实例实例id
        String driverInstanceId = driverWrapper.getDriverInstanceId();

        // 设备配置
        LambdaQueryWrapper<DeviceItemConfig> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(DeviceItemConfig::getDriverInstanceId, driverInstanceId);
        List<DeviceItemConfig> list = deviceItemConfigService.list(queryWrapper);
        // Several config rows can name one device, so device ids are made distinct; devices
        // missing from the device cache are left out of the list.
        List<String> devIds = list.stream().map(DeviceItemConfig::getDevId).distinct().collect(Collectors.toList());

        // 查询设备信息
        Map<String, Device> deviceMap = cacheCenter.getDeviceMap();
        ArrayList<DeviceInfo> deviceList = Lists.newArrayList();
        for (String devId : devIds) {
            Device tmp = deviceMap.get(devId);
            if (tmp != null) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDevId(tmp.getDevId());
                deviceInfo.setDevName(tmp.getDevName());
                deviceInfo.setExtra(tmp.getExtra());
                deviceInfo.setProductKey(tmp.getProductKey());
                deviceInfo.setSubDeviceInfoList(null);
                deviceList.add(deviceInfo);
            }
        }

        initialParam.setDeviceInfoList(deviceList);

        // 读取配置文件
        initialParam.setConfigPath(driverWrapper.getGatewayDriverInstance().getConfig());

        // 驱动监听器
        driverWrapper.getDriverBase().setListener(event -> {
            // Instance lifecycle reports become events for the worker, and device reports become
            // uplink messages whose sending is done on the sender pool.
            log.info("接收驱动上报事件: [驱动实例id={}] [事件id={}] [content={}]", driverInstanceId, event.getIdentifier(), event.toString());
            String identifier = event.getIdentifier();

            if ("ISC_DRIVER_INSTANCE_ONLINE".equals(identifier)) {
                // 驱动实例上线
                CollectEvent online = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_ONLINE);
                online.setStrParam(driverInstanceId);
                postEvent(online);
                return;
            }

            if ("ISC_DRIVER_INSTANCE_OFFLINE".equals(identifier)) {
                // 驱动实例下线
                CollectEvent offline = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_OFFLINE);
                offline.setStrParam(driverInstanceId);
                postEvent(offline);
                return;
            }

            // The reload request is dropped when the instance has no collect thread or its thread
            // is STOPPED, so a stopped or deleted instance is not re-initialised by a late report.
            if ("ISC_DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD".equals(identifier)) {
                // 驱动实例异常，需要重新初始化
                CollectThread collectThread = collectThreadMap.get(driverInstanceId);
                if (collectThread == null || collectThread.getStatus() == STOPPED){
                    // 驱动实例已经被禁用，不再进行初始化
                    return;
                }
                CollectEvent offlineAndReload = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD);
                offlineAndReload.setStrParam(driverInstanceId);
                postEvent(offlineAndReload);
                log.info("向任务中心发送[DRIVER_INSTANCE_OFFLINE_AND_NEED_RELOAD]事件 [driverInstanceId={}]", driverInstanceId);
                return;
            }

            // From here on, a report must name a device present in the device cache.
            if (event.getDevId() == null) {
                log.error("设备id为空，不允许上报消息");
                return;
            }

            Device device = cacheCenter.getDeviceMap().get(event.getDevId());
            if (device == null) {
                log.error("设备不存在，不允许上报消息 [devId={}]", event.getDevId());
                return;
            }

            // sendWs decides whether the websocket push and dataUp run after the uplink.
            boolean sendWs = true;
            SingleDevDTO data = new SingleDevDTO();
            data.setPk(device.getProductKey());
            data.setDevId(device.getDevId());
            data.setTime(System.currentTimeMillis());
            data.setIdentifier(identifier);

            // 事件上报
            DevUpDTO eventUp = new DevUpDTO();
            eventUp.setOperateId(1L);
            eventUp.setData(Collections.singletonList(data));

            // Device online and offline reports go up as DEV_STAT with params online "1" or "0",
            // update the device cache, and skip the websocket and dataUp.
            if ("ISC_DEV_ONLINE".equals(identifier) || "ISC_DEV_OFFLINE".equals(identifier)) {
                // 设备上下线事件，特殊处理
                String stat = identifier.equals("ISC_DEV_ONLINE") ? "1" : "0";
                Map<String, Object> statusParams = new HashMap<>(1);
                statusParams.put("online", stat);

                data.setParams(statusParams);
                eventUp.setOperate(DevOperateTypeEnum.DEV_STAT);
                sendWs = false;
                cacheCenter.updateDevStatus(event.getDevId(), "ISC_DEV_ONLINE".equals(identifier) ? 1 : 0);
            } else {
                // 普通属性/事件上报
                if (StringUtils.isBlank(identifier)) {
                    // 普通属性上报
                    data.setParams(event.getOutputs());
                    // A blank identifier marks a plain attribute report: the outputs go up as
                    // ATTR_UP, and each output is also passed to the data clean handler.
                    eventUp.setOperate(DevOperateTypeEnum.ATTR_UP);

                    // All outputs of one report share this timestamp; the window passed along is
                    // the step wait time multiplied by 1000.
                    long ts = System.currentTimeMillis();
                    event.getOutputs().forEach((idn, value) -> {
                        TslAttributeAction action = new TslAttributeAction();
                        action.setDevId(event.getDevId());
                        action.setIdentifier(idn);
                        action.setValue(value);
                        dataCleanHandler.cleanData(gatewayProperties.getStepWaitTime() * 1000, ts, action);
                    });
                } else {
                    // 事件上报
                    data.setParams(event.getOutputs());
                    // Any other identifier is an event, sent as EVENT_UP with the outputs as its
                    // params.
                    eventUp.setOperate(DevOperateTypeEnum.EVENT_UP);
                }
            }

            // 发送emq
            boolean tSendWs = sendWs;
            // tSendWs is an effectively final copy, which the lambda needs because sendWs is
            // reassigned above. The sender pool grows past one thread only when its 1000-slot
            // queue is full, and with four busy threads and a full queue submit throws.
            sendThread.submit(() -> {
                // The topic is built from the gateway as cached at send time.
                String upTopic = DevTopic.up(cacheCenter.getGateway().getPk(), cacheCenter.getGateway().getDevId());
                emqProduct.sendEmq(upTopic, JsonMapper.toNonNullJson(eventUp));

                if (!tSendWs) {
                    // 不需要发送ws的情况，直接结束了
                    return;
                }

                // 发送ws
                WebsocketServer.sendInfo(JsonMapper.toNonNullJson(data), "websocketEventKey-" + data.getDevId());
                // 数据上报
                try {
                    // Errors from the data handler are logged here; otherwise they would end up
                    // only inside the pool's unread Future.
                    dataUp(eventUp);
                } catch (Exception e) {
                    log.error("RE模块出错", e);
                }
            });
        });

        String driverInstanceName = driverWrapper.getGatewayDriverInstance().getName();
        // 记录驱动实例数据统计信息
        DriverInstanceStatusVO status = driverInstanceStatusMap.get(driverInstanceId);
        // The first start creates the record with start count 1 and the current start time; later
        // starts of the same instance only add 1 to the count until stopRun or deleteDrivers
        // removes the record.
        if (status == null) {
            status = new DriverInstanceStatusVO();
            status.setId(driverInstanceId);
            status.setModuleName(driverInstanceName);

            // 驱动名称
            status.setDriverName(cacheCenter.getGatewayDriverMap().get(driverWrapper.getGatewayDriverInstance().getDriverTableId()).getFileName());
            status.setStartTime(System.currentTimeMillis());
            status.setStartCount(1);
            driverInstanceStatusMap.put(driverInstanceId, status);
        } else {
            status.setStartCount(status.getStartCount() + 1);
        }

        // 设置驱动初始化参数
        driverWrapper.setInitialParam(initialParam);
        log.info("驱动实例初始化参数 [name={}] [初始化信息={}]", driverWrapper.getGatewayDriverInstance().getName(), JsonMapper.toNonNullJson(initialParam));
    }

    /**
     * Turns readable attribute points into read frames. Points are grouped by instance and then by
     * access cycle, converted to TslAttributeAction, sorted by the driver and packed greedily:
     * each unplaced action opens a new frame, and later unplaced actions join it while the frame
     * is empty or canPackage allows, until it holds maxPackageSize actions.
     */
    @SuppressWarnings("squid:S3776")
    private void startPackage(List<DeviceFunctionDto> attrFunctions) {
        CustomTypeResolver typeResolver = new CustomTypeResolver();
        Map<String, List<DeviceFunctionDto>> collect = attrFunctions.stream().collect(Collectors.groupingBy(DeviceFunctionDto::getDriverInstanceId));
        collect.forEach((driverInstanceId, totalFuncs) -> {
            // 同一驱动进一步根据采集周期分组
            Map<Long, List<DeviceFunctionDto>> funcs = totalFuncs.stream().collect(Collectors.groupingBy(f -> Objects.requireNonNullElse(f.getAccessCycle(), 0L)));
            // Frames are built separately for each access cycle, but all of them are appended to
            // the same per-instance list. A point without a cycle goes with the 0 ones (not polled).
            funcs.forEach((accessCycle, devFuncs) -> {
                List<TslAttributeAction> attrActions = Lists.newArrayList();
                // 同一驱动实例，将所有的设备属性封装到tsl中
                for (DeviceFunctionDto devFunc : devFuncs) {
                    TslAttributeAction attr = new TslAttributeAction();
                    // Matching properties are copied first; then the register type and address
                    // become the driver function name and parameter.
                    BeanUtils.copyProperties(devFunc, attr);
                    attr.setDriverFunctionName(devFunc.getRegisterType());
                    attr.setDriverFunctionParam(devFunc.getRegisterAddress());
                    attr.setDevId(devFunc.getDevId());
                    attr.setIdentifier(devFunc.getIdentifier());
                    // 设置为0表示还没有采集数据
                    attr.setLastCollectTime(0L);
                    // 状态码初始为0
                    attr.setCode(0);
                    // The data type name comes from the content through CustomTypeResolver;
                    // DataTypeEnum.valueOf throws if that name is not a constant.
                    DataTypeEnum dataType = DataTypeEnum.valueOf(typeResolver.idFromValue(devFunc.getContent()));
                    attr.setDataType(dataType);
                    attr.setDataTypeDetail(devFunc.getContent());
                    attrActions.add(attr);
                }
                // 由驱动包装类，将采集属性打包
                DeviceDriverWrapper wrapper = driverClassLoader.getDriverInstanceWrapperMap().get(driverInstanceId);
                // 由驱动对属性采集信息排序
                wrapper.sortAttributeAction(attrActions);

                // Frames go into the shared per-instance list, which initCollectData emptied
                // before this call.
                List<TupleFrame> frames = packageAttrFunction.computeIfAbsent(driverInstanceId, v -> Lists.newArrayList());
                Set<Integer> mark = Sets.newHashSet();
                // Example with maxPackageSize 2 and sorted actions A, B, C, where canPackage
                // accepts B but not C next to A: i=0 opens a frame with A, adds B and stops at
                // size 2; i=1 is already marked; i=2 opens a frame with C. The first unplaced
                // action always enters its empty frame, so each action lands in exactly one frame.
                for (int i = 0; i < attrActions.size(); i++) {
                    if (!mark.contains(i)) {
                        // 未被标记过，则创建新的帧
                        TupleFrame frame = new TupleFrame();
                        frame.setActionId(UUID.randomUUID().toString());
                        frame.setAttributeActions(Lists.newArrayList());
                        frame.setOperation(AttributeOperationEnum.READ);
                        frames.add(frame);
                        for (int j = i; j < attrActions.size(); j++) {
                            if (!mark.contains(j)) {
                                TslAttributeAction attr = attrActions.get(j);
                                // 包内没有属性，或者该属性可以装包
                                if (frame.getAttributeActions().size() == 0 || wrapper.canPackage(frame, attr)) {
                                    frame.getAttributeActions().add(attr);
                                    mark.add(j);
                                }

                                // 检查装载是否已满
                                if (frame.getAttributeActions().size() >= gatewayProperties.getMaxPackageSize()) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // 输出一些包装内容
                log.info("驱动实例打包 [driverInstanceId={}]", driverInstanceId);
                int i = 1;
                for (TupleFrame frame : frames) {
                    log.info("↓ ↓ ↓ Package {} ↓ ↓ ↓", i++);
                    List<TslAttributeAction> attrs = frame.getAttributeActions();
                    // A cycle of 0, which also covers points without a cycle, means the gateway
                    // will not poll; the driver must report those values itself.
                    if (accessCycle == null || accessCycle <= 0) {
                        log.info("该package的属性采集间隔为0或者空，网关不会主动定时采集，驱动需要自行上报属性数据 [driverInstanceId={}] ", driverInstanceId);
                    }
                    for (TslAttributeAction attr : attrs) {
                        log.info("[devId={}, attrId={}, funcName={}, funcParam={}, accessCycle={}]",
                                attr.getDevId(), attr.getIdentifier(), attr.getDriverFunctionName(),
                                attr.getDriverFunctionParam(), attr.getAccessCycle());
                    }
                }
            });
        });
    }

    /**
     * 功能描述: 数据上报
     */
    public void dataUp(DevUpDTO up) {
        // Hands an uplink to the device data handler; the listener calls it from the sender pool
        // after the websocket push.
        deviceDataHandler.deal(up);
    }

    /**
     * 功能描述: 获取驱动任务负载
     */
    public List<DriverLoadDTO> getDriverLoad() {
        // One entry per collect thread, built in one pass over the concurrent map; instances
        // without a thread are not listed.
        List<DriverLoadDTO> res = new ArrayList<>();
        collectThreadMap.forEach((instanceId, thread) -> {
            DriverLoadDTO driverLoadDTO = new DriverLoadDTO();
            driverLoadDTO.setDriverInstanceId(instanceId);
            driverLoadDTO.setTaskNum(thread.getTaskNum());
            res.add(driverLoadDTO);
        });
        return res;
    }

    private void startUpdateRunningInfoJob() throws SchedulerException {
        // A recurring job every 30 seconds with no end, added once through firstStart.
        scheduler.scheduleJob(JobBuilder.newJob(UpdateRunningInfoJob.class).build(),
                TriggerBuilder.newTrigger().withSchedule(
                                SimpleScheduleBuilder.simpleSchedule()
                                        // 每30秒执行1次
                                        .withIntervalInSeconds(30)
                                        .repeatForever())
                        .build());
    }

    public Map<String, DriverInstanceStatusVO> getDriverInstanceStatusMap() {
        // Returns the live map, not a copy, so callers see later updates.
        return driverInstanceStatusMap;
    }

    public int getStartCount() {
        return startCount;
    }

    public AtomicInteger getStatus() {
        // Returns the AtomicInteger itself, so a caller can read or change the gateway state
        // directly.
        return status;
    }
}

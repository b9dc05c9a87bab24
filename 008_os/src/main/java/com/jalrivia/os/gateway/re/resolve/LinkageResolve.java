/*
 * Turns linkage rules into Quartz jobs and device commands. Time linkages become cron jobs in the
 * TIME_LINKAGE group, named by linkage ID plus the cron string; removal rebuilds that same name.
 * Repeating linkages use a day-of-week field, and fixed linkages pin today's date. Device data
 * (dealLinkage) and alarm events (resolveAlarmEvent) pick linkages from CacheCenter maps and pass
 * them to doPredicate, which tests conditions against cached state and writes a text trace to a
 * per-thread buffer. A passing linkage is marked in progress and its actions run in order through
 * addDelayLinkageScheduler, posting driver writes or service calls to CollectManager and saving a
 * LinkageLog row per action.
 */
package com.jalrivia.os.gateway.re.resolve;

import com.google.common.collect.Maps;
import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.dto.DeviceServiceReqDTO;
import com.jalrivia.os.core.entity.Linkage;
import com.jalrivia.os.core.entity.LinkageLog;
import com.jalrivia.os.core.entity.json.Action;
import com.jalrivia.os.core.entity.json.ActionList;
import com.jalrivia.os.core.entity.json.BaseRule;
import com.jalrivia.os.core.entity.json.EventContent;
import com.jalrivia.os.core.entity.json.EventParam;
import com.jalrivia.os.core.entity.json.StructParam;
import com.jalrivia.os.core.enums.ActionTypeEnum;
import com.jalrivia.os.core.enums.BaseValTypeEnum;
import com.jalrivia.os.core.enums.CompareWayEnum;
import com.jalrivia.os.core.enums.EventInformTypeEnum;
import com.jalrivia.os.core.enums.ExecTypeEnum;
import com.jalrivia.os.core.enums.LogicConnectionSymbolEnum;
import com.jalrivia.os.core.enums.TriggerTypeEnum;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeReqDTO;
import com.jalrivia.os.dmc.model.dto.EventContentLogDTO;
import com.jalrivia.os.dmc.model.vo.EventParamValueVO;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TslServiceAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.enums.AttributeOperationEnum;
import com.jalrivia.os.driver.core.enums.DataTypeEnum;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.dto.SingleDevDTO;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.manager.LinkageLogManager;
import com.jalrivia.os.gateway.model.CollectEvent;
import com.jalrivia.os.gateway.re.job.LinkageEventJob;
import com.jalrivia.os.gateway.re.job.LinkageTimeJob;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 解析联动规则
 */
@Component
public class LinkageResolve {

    private static final Logger log = LoggerFactory.getLogger(LinkageResolve.class);

    /**
     * Quartz scheduler holding both the TIME_LINKAGE cron jobs and the EVENT_LINKAGE one-shot
     * delay jobs.
     */
    private final Scheduler scheduler;

    /**
     * Saves one LinkageLog row for each action executed in addDelayLinkageScheduler.
     */
    private final LinkageLogManager linkageLogManager;

    @Lazy
    @Autowired
    private CacheCenter cacheCenter;

    /**
     * Also resolved lazily; receives the driver write and service-call events built in
     * execDeviceAction.
     */
    @Lazy
    @Autowired
    private CollectManager collectManager;

    /**
     * Quartz job group for the cron jobs of time linkages, both cycle and fixed;
     * removeTimeLinkageScheduler clears the whole group at once.
     */
    public static final String TIME_LINKAGE = "TIME_LINKAGE";

    /**
     * Quartz job group for delayed action steps; the job name is the bare linkage ID, so each
     * linkage has at most one pending delay job.
     */
    public static final String EVENT_LINKAGE = "EVENT_LINKAGE";

    /**
     * Per-thread trace buffer: doPredicate creates it on first use in a thread and clears its
     * linkage text before each linkage, the condition predicate appends to it, and
     * packageLinkageLog copies it. Threads that never ran doPredicate see null here.
     */
    public static final ThreadLocal<EventContentLogDTO> EVENT_CONTENT_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * 移除时间联动
     */
    public void removeTimeLinkageScheduler() {
        //从定时器中移除
        try {
            // Collects every job key in the TIME_LINKAGE group; EVENT_LINKAGE delay jobs are left
            // in place.
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.groupEquals(TIME_LINKAGE));
            scheduler.deleteJobs(new ArrayList<>(jobKeys));
        } catch (SchedulerException e) {
            log.error("获取联动定时任务分组出错", e);
        }
    }

    /**
     * Scheduler errors for one action are logged inside addTimeLinkageScheduler and do not stop
     * the loop.
     */
    public void resolveCycleTimeLinkage(final List<Linkage> linkageList) {
        linkageList.forEach(this::loadCycleTimeLinkage);
    }

    /**
     * 启用周期的定时联动
     *
     * @param linkage 联动
     */
    public void loadCycleTimeLinkage(final Linkage linkage) {
        ActionList actionContent = linkage.getActionContent();
        // Built once per linkage; repetitionTime goes unchanged into the cron day-of-week field,
        // so it must be a value Quartz accepts there, such as MON,WED,FRI.
        String weekCron = getWeekCron(linkage.getRepetitionTime());
        if (Objects.nonNull(actionContent)) {
            actionContent.forEach(action -> {
                LocalTime localTime = action.getActionTime();
                Long delayTime = action.getDelayTime();
                if (delayTime != null) {
                    // plusSeconds wraps past midnight: 23:59:30 with a 60-second delay becomes
                    // 00:00:30, which is earlier than now for most of the day and is then skipped
                    // below.
                    localTime = localTime.plusSeconds(delayTime);
                }
                // Only the time of day is compared with the moment of loading, so an action whose
                // time has already passed today is not scheduled by this call.
                if (localTime.isBefore(LocalTime.now())) {
                    return;
                }
                // Seconds, minutes and hours come first, then the weekday part: 08:30:15 with MON
                // gives "15 30 8  ? * MON". The job name is the linkage ID plus this exact string,
                // so removeCycleTimeLinkage must build it character for character the same.
                String actionTime = localTime.getSecond() + " " + localTime.getMinute() + " " + localTime.getHour() + " " + weekCron;
                addTimeLinkageScheduler(actionTime, action, linkage);
            });
        }
    }

    /**
     * 移除周期的定时联动
     *
     * @param linkage 联动
     */
    public void removeCycleTimeLinkage(Linkage linkage) {
        ActionList actionContent = linkage.getActionContent();
        String weekCron = getWeekCron(linkage.getRepetitionTime());
        if (Objects.nonNull(actionContent)) {
            actionContent.forEach(action -> {
                LocalTime localTime = action.getActionTime();
                // The key adds the delay as loadCycleTimeLinkage does, so it matches that job.
                if (action.getDelayTime() != null) {
                    localTime = localTime.plusSeconds(action.getDelayTime());
                }
                String actionTime = localTime.getSecond() + " " + localTime.getMinute() + " " + localTime.getHour() + " " + weekCron;
                // No past-time check is applied here, so names are built for every action;
                // deleting a name that has no job simply finds nothing.
                removeTimeLinkage(actionTime, linkage);
            });
        }
    }


    /**
     * Fills day-of-month with ?, month with * and day-of-week with the repetition value.
     */
    private String getWeekCron(final String repetitionTime) {
        return " ? * " + repetitionTime;
    }

    public void resolveFixedTimeLinkage(final List<Linkage> timeLinkageList) {
        timeLinkageList.forEach(this::loadFixedTimeLinkage);
    }

    /**
     * 加载固定时间
     *
     * @param linkage 联动
     */
    public void loadFixedTimeLinkage(final Linkage linkage) {
        // The date part is taken once before the loop, so all actions of this linkage share the
        // same day.
        String todayCron = getTodayCronString();
        ActionList actionContent = linkage.getActionContent();
        actionContent.forEach(action -> {
            LocalTime localTime = action.getActionTime();
            Long delayTime = action.getDelayTime();
            if (delayTime != null) {
                localTime = localTime.plusSeconds(delayTime);
            }
            // 小于当前时间的，则不生效，因为已经过了
            if (localTime.isBefore(LocalTime.now())) {
                return;
            }
            // getCron adds the delay again from the action itself, so it yields the same time as
            // localTime above.
            String cron = getCron(todayCron, action);
            addTimeLinkageScheduler(cron, action, linkage);
        });
    }

    /**
     * Produces " d M ? yyyy" with a leading space: day of month, month number, ? for day of week,
     * and year. The second + is a unary plus on the int, so the result is one space followed by
     * the day.
     */
    private String getTodayCronString() {
        LocalDate localDate = LocalDate.now();
        return " " +
                + localDate.getDayOfMonth() + " " + localDate.getMonthValue() +
                " ? " + localDate.getYear();
    }

    /**
     * 移除固定的定时启动的联动
     *
     * @param linkage 联动
     */
    public void removeFixedTimeLinkage(final Linkage linkage) {
        // The date is recomputed at removal time, so the name matches only a job loaded on the
        // same calendar day.
        String todayCron = getTodayCronString();
        ActionList actionContent = linkage.getActionContent();
        actionContent.forEach(action -> {
            // Includes the delay, matching the name used at load time; actions already past are
            // included even though they were never scheduled.
            String cron = getCron(todayCron, action);
            removeTimeLinkage(cron, linkage);
        });
    }

    /**
     * Example: action time 08:30:00 with a delay of 90 becomes 08:31:30, giving "30 31 8" followed
     * by today's date part, a cron that fires once on that day.
     */
    private String getCron(final String todayCron, final Action action) {
        LocalTime actionTime = action.getActionTime();
        Long delayTime = action.getDelayTime();
        if (delayTime != null) {
            actionTime = actionTime.plusSeconds(delayTime);
        }
        String dateStr = todayCron;
        if (StringUtils.isBlank(todayCron)) {
            dateStr = getTodayCronString();
        }
        // No space is added before dateStr because getTodayCronString already starts with one.
        return actionTime.getSecond() + " " + actionTime.getMinute() + " " + actionTime.getHour() + dateStr;
    }

    private void removeTimeLinkage(final String cron, final Linkage linkage) {
        // Same naming rule as addTimeLinkageScheduler: linkage ID concatenated with the cron
        // string, in the TIME_LINKAGE group.
        JobKey jobKey = new JobKey(linkage.getLinkageId() + cron, TIME_LINKAGE);
        try {
            scheduler.deleteJob(jobKey);
        } catch (SchedulerException e) {
            log.error("删除时间联动失败", e);
        }
    }

    /**
     * 联动调度
     *
     * @param cron    表达式
     * @param action  动作
     * @param linkage 联动
     */
    private void addTimeLinkageScheduler(String cron, Action action, Linkage linkage) {
        // The trigger gets no explicit identity, so Quartz generates one; cronSchedule throws a
        // runtime exception for an invalid expression, which the catch below does not cover.
        Trigger trigger = TriggerBuilder.newTrigger().withSchedule( CronScheduleBuilder.cronSchedule(cron)).build();
        JobDataMap jobDataMap = new JobDataMap();
        // LinkageTimeJob receives the action and the whole linkage under these two keys.
        jobDataMap.put("action", action);
        jobDataMap.put("linkage", linkage);
        // Because the name is linkageId + cron, two actions of one linkage at the same second
        // share a name; scheduleJob then throws a SchedulerException for the second, which is only
        // logged.
        JobDetail jobDetail = JobBuilder.newJob(LinkageTimeJob.class).withIdentity(linkage.getLinkageId() + cron, TIME_LINKAGE).usingJobData(jobDataMap).build();
        try {
            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            log.error("设置定时任务出错", e);
        }
    }

    /**
     * 执行联动动作
     *
     * @param action    联动的动作
     * @param linkageId 联动ID
     */
    public String execAction(Action action, String linkageId) {
        // Group actions go to execGroupAction; every other exec type, including null, is handled
        // as a single device.
        if (ExecTypeEnum.GROUP == action.getExecType()) {
            return execGroupAction(action);
        } else {
            return execDeviceAction(action, linkageId);
        }
    }

    /**
     * 执行设备动作
     */
    private String execDeviceAction(Action action, String linkageId) {
        // Any item type other than ATTRIBUTE, including EVENT or null, is sent as a service call.
        if (ItemTypeEnum.ATTRIBUTE == action.getItemType()) {
            DeviceAttributeReqDTO attr = getDeviceAttributeReqDTO(action);
            try {
                log.info("控制设备属性" + JsonMapper.toAlwaysJson(attr));
                // Function metadata is keyed by "devId;identifier" and supplies the driver
                // register type, register address and driver instance that receive the command.
                DeviceFunctionDto deviceFunctionDto = cacheCenter.getFuncMap().get(attr.getDevId() + ";" + attr.getIdentifier());
                if (deviceFunctionDto != null) {
                    TslAttributeAction attrAction = new TslAttributeAction();
                    attrAction.setDriverFunctionName(deviceFunctionDto.getRegisterType());
                    attrAction.setDriverFunctionParam(deviceFunctionDto.getRegisterAddress());
                    attrAction.setDevId(attr.getDevId());
                    attrAction.setIdentifier(attr.getIdentifier());
                    attrAction.setValue(attr.getParam());
                    String driverInstanceId = deviceFunctionDto.getDriverInstanceId();
                    TupleFrame frame = new TupleFrame();
                    frame.setTime(System.currentTimeMillis());
                    frame.setOperation(AttributeOperationEnum.WRITE);
                    frame.setAttributeActions(Collections.singletonList(attrAction));
                    CollectEvent event = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_WRITE_ATTR);
                    // The driver instance ID travels as the event's string parameter and the
                    // single-action WRITE frame as its object parameter.
                    event.setStrParam(driverInstanceId);
                    event.setObjectParam(frame);
                    collectManager.postEvent(event);
                } else {
                    // Returned when no function mapping exists; the caller stores it as the log's
                    // message ID.
                    return "unknow";
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed, so the caller still receives the empty
                // string below.
                log.error("调用属性值修改失败", e);
            }
        } else {
            DeviceServiceReqDTO service = getDeviceServiceReqDTO(action);
            log.info("联动:" + linkageId + "控制设备服务" + JsonMapper.toAlwaysJson(service));
            try {
                DeviceFunctionDto deviceFunctionDto = cacheCenter.getFuncMap().get(service.getDevId() + ";" + service.getIdentifier());
                if (deviceFunctionDto != null) {
                    TslServiceAction serviceAction = new TslServiceAction();
                    serviceAction.setDriverFunctionName(deviceFunctionDto.getRegisterType());
                    serviceAction.setDriverFunctionParam(deviceFunctionDto.getRegisterAddress());
                    serviceAction.setDevId(service.getDevId());
                    serviceAction.setIdentifier(service.getIdentifier());
                    serviceAction.setInputs(service.getInputParams());
                    CollectEvent event = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_CALL_SERVICE);
                    event.setStrParam(deviceFunctionDto.getDriverInstanceId());
                    // Service calls post the TslServiceAction directly, without the TupleFrame
                    // wrapper used for attribute writes.
                    event.setObjectParam(serviceAction);
                    collectManager.postEvent(event);
                } else {
                    return "unknow";
                }
            } catch (Exception e) {
                log.error("调用设备服务失败", e);
            }
        }
        // An empty string means the command was posted or an exception was logged; the caller
        // stores it as sendMsgId.
        return "";
    }

    /**
     * Input parameters come from getServiceAction, and the action's itemId is used as the service
     * identifier.
     */
    public DeviceServiceReqDTO getDeviceServiceReqDTO(final Action action) {
        Map<String, Object> collect = getServiceAction(action);
        DeviceServiceReqDTO service = new DeviceServiceReqDTO();
        service.setInputParams(collect);
        service.setDevId(action.getDevId());
        service.setIdentifier(action.getItemId());
        return service;
    }

    private DeviceAttributeReqDTO getDeviceAttributeReqDTO(final Action action) {
        DeviceAttributeReqDTO deviceAttributeReq = new DeviceAttributeReqDTO();
        deviceAttributeReq.setDevId(action.getDevId());
        // For STRUCT data this is a map built from params; otherwise it is the action's plain
        // value.
        Object value = getAttrAction(action);
        deviceAttributeReq.setParam(value);
        deviceAttributeReq.setIdentifier(action.getItemId());
        return deviceAttributeReq;
    }

    /**
     * 执行设备分组
     */
    private String execGroupAction(final Action action) {
        return null;
    }

    /**
     * dataMap maps device ID to reported items; eventLinkageMap maps device ID to item identifier
     * to the linkages whose conditions watch that item.
     */
    void dealLinkage(final Map<String, List<SingleDevDTO>> dataMap) {
        Map<String, Map<String, List<Linkage>>> eventLinkageMap = cacheCenter.getEventLinkageMap();
        // Keyed by linkage ID, so a linkage watched by several reported items or devices is
        // evaluated once per call.
        Map<String, Linkage> waitToCheck = Maps.newHashMap();
        dataMap.forEach((devId, itemDTOs) -> {
            Map<String, List<Linkage>> itemId2Linkages = eventLinkageMap.get(devId);
            if (itemId2Linkages == null) {
                return;
            }

            for (SingleDevDTO item : itemDTOs) {
                // An item either names one identifier or carries several values in params; in the
                // second case each param key is looked up as an item identifier.
                if (item.getIdentifier() != null) {
                    List<Linkage> linkages = itemId2Linkages.get(item.getIdentifier());
                    if (linkages == null) {
                        continue;
                    }
                    waitToCheck.putAll(linkages.stream().collect(Collectors.toMap(Linkage::getLinkageId, v -> v)));
                } else {
                    for (Map.Entry<String,Object> entry : item.getParams().entrySet()) {
                        String itemId = entry.getKey();
                        List<Linkage> linkages = itemId2Linkages.get(itemId);
                        if (linkages == null) {
                            continue;
                        }
                        waitToCheck.putAll(linkages.stream().collect(Collectors.toMap(Linkage::getLinkageId, v -> v)));
                    }
                }
            }
        });

        // Runs only after collecting, so each selected linkage is evaluated exactly once, in
        // HashMap order.
        waitToCheck.values().forEach(this::doPredicate);
    }



    private void doPredicate(final Linkage linkage) {
        // 判断条件
        if (null == EVENT_CONTENT_THREAD_LOCAL.get()) {
            EventContentLogDTO eventContentLogDTO = new EventContentLogDTO();
            eventContentLogDTO.setLEventContent(new StringBuilder());
            eventContentLogDTO.setCEventContent(new StringBuilder());
            EVENT_CONTENT_THREAD_LOCAL.set(eventContentLogDTO);
        }
        StringBuilder eventContent = EVENT_CONTENT_THREAD_LOCAL.get().getLEventContent();
        // Cleared per linkage because the buffer is reused on this thread; packageLinkageLog has
        // already copied any earlier text into its own log.
        eventContent.setLength(0);
        List<EventContent> eventContentList = linkage.getEventContent();
        Integer matchSize = linkage.getMatchSize();
        LogicConnectionSymbolEnum logicConnectionSymbol = linkage.getLogicConnectionSymbol();
        Predicate<EventContent> predicate = getEventContentPredicate();
        // Stays false for any logic symbol other than the three handled below.
        boolean isOk = false;
        // allMatch and anyMatch stop early, so the trace holds only the conditions evaluated; with
        // OR it ends at the first one met. An empty condition list passes AND and fails OR.
        if (LogicConnectionSymbolEnum.AND == logicConnectionSymbol) {
            // 全部满足
            isOk = eventContentList.stream().allMatch(predicate);
        } else if (LogicConnectionSymbolEnum.OR == logicConnectionSymbol) {
            // 满足任一
            isOk = eventContentList.stream().anyMatch(predicate);
        } else if (LogicConnectionSymbolEnum.MATCHSIZE == logicConnectionSymbol) {
            // 满足个数
            long count = eventContentList.stream().filter(predicate).count();
            // With matchSize 2 and three conditions of which two hold, count is 2 and the linkage
            // passes; matchSize 0 passes even when none hold.
            if (count >= matchSize) {
                isOk = true;
            }
        }
        if (isOk) {
            // A NOT_REPEAT linkage runs once until its conditions fail again.
            if (TriggerTypeEnum.NOT_REPEAT != linkage.getTriggerType() || !cacheCenter.getLinkageIngSet().contains(linkage.getLinkageId())) {
                // Fires unless the type is NOT_REPEAT and the ID is already in the in-progress
                // set; doLinkage adds the ID.
                doLinkage(linkage);
            }
        } else {
            // Removed for every trigger type whenever conditions fail, which re-arms a NOT_REPEAT
            // linkage for its next success.
            cacheCenter.getLinkageIngSet().remove(linkage.getLinkageId());
        }
    }

    /**
     * Each test reads current state from CacheCenter and, only on a match, appends a readable line
     * to the thread's trace buffer.
     */
    private Predicate<EventContent> getEventContentPredicate() {
        return eventContent -> {
            String devId = eventContent.getDevId();
            if (EventInformTypeEnum.CUSTOM_EVENT == eventContent.getEventInformType()) {
                // A custom event counts as met while "devId_eventId" is a key of the
                // alarm-in-progress map.
                String eventAlarmNum = devId + '_' + eventContent.getEventId();
                boolean result = cacheCenter.getAlarmIngMap().containsKey(eventAlarmNum);
                if (result) {
                    StringBuilder stringBuilder = EVENT_CONTENT_THREAD_LOCAL.get().getLEventContent();
                    stringBuilder.append("包含自定义事件：").append(eventAlarmNum);
                }
                return result;
            } else {
                String itemId = eventContent.getItemId();
                if (ItemTypeEnum.ATTRIBUTE == eventContent.getItemType()) {
                    Map<String, String> lastAttribute = cacheCenter.getLastDeviceAttributes().get(devId);
                    Map<String, DeviceAttributeDTO> currentAttribute = cacheCenter.getDeviceAttributes().get(devId);
                    Object currentValue = null;
                    if (currentAttribute != null) {
                        // A missing device or attribute leaves currentValue null, and that null is
                        // passed to the comparison.
                        currentValue = currentAttribute.get(itemId) == null ? null : currentAttribute.get(itemId).getParam();
                    }

                    // By default the base value is the fixed one configured on the condition.
                    String target = eventContent.getValue();
                    if (BaseValTypeEnum.LASTTIME.equals(eventContent.getBaseValType())) {
                        // 基准值为上一次的值
                        target = lastAttribute == null ? null : lastAttribute.get(itemId);
                    }
                    if (CompareWayEnum.MAX_RANGE == eventContent.getCompareWay() || CompareWayEnum.MAX_RANGE_RATE == eventContent.getCompareWay()) {
                        // Range comparisons get the range prepended to the base value. A range of
                        // "5,10" and a base of "20" become "5,10,20"; a missing base stays null.
                        target = target == null ? null : eventContent.getRangeValue() + "," + target;
                    }
                    // target is the base value, with the range prefix when present, and
                    // currentValue is the live cached value.
                    boolean compare = CompareWayEnum.compare(target, currentValue, eventContent.getCompareWay());
                    if (compare) {
                        EVENT_CONTENT_THREAD_LOCAL.get().getLEventContent().append("设备ID:").append(devId).append("; ").append("属性标识符:").append(itemId).append("=").append(currentValue).append("; ");
                    }
                    return compare;
                } else if (ItemTypeEnum.EVENT == eventContent.getItemType()) {
                    Map<String, EventParamValueVO> eventsCurrentValue = cacheCenter.getDeviceEvents().get(devId);
                    // A condition on an event with no cached values for this device falls through
                    // to false.
                    if (null != eventsCurrentValue && null != eventsCurrentValue.get(itemId)) {
                        EventParamValueVO eventParamValue = eventsCurrentValue.get(itemId);
                        StringBuilder stringBuilder = new StringBuilder();
                        Predicate<BaseRule> paramRuleMatches = attr -> {
                            // A parameter rule with no compare way always passes and adds nothing
                            // to the trace.
                            if (attr.getCompareWay() == null) {
                                return true;
                            }
                            String target = attr.getValue();
                            String identifier = attr.getParamIdentifier();
                            String paramValue = eventParamValue.get(identifier);
                            // Values gather in a local builder and reach the trace only if every
                            // rule matches, since allMatch may stop at the first failure.
                            stringBuilder.append(" ").append(identifier).append("=").append(paramValue);
                            return CompareWayEnum.compare(target, paramValue, attr.getCompareWay());
                        };
                        List<BaseRule> params = eventContent.getParams();
                        if (CollectionUtils.isNotEmpty(params)) {
                            boolean match = params.stream().allMatch(paramRuleMatches);
                            if (match) {
                                EVENT_CONTENT_THREAD_LOCAL.get().getLEventContent().append("设备ID:").append(devId).append("; ").append("事件标识符:").append(itemId).append("; ").append("参数:").append(stringBuilder).append("; ");
                            }
                            return match;
                        }
                    }
                }
            }
            // Reached for unmatched item types, for devices or events with no cached values, and for
            // empty rule lists.
            return false;
        };
    }

    /**
     * 执行联动
     */
    private void doLinkage(final Linkage linkage) {
        log.info("执行联动预案：" + linkage.getLinkageId());
        LocalDateTime triggerTime = LocalDateTime.now(); //触发时间
        // Marked before the actions run and removed only when a later evaluation finds the
        // conditions false.
        cacheCenter.getLinkageIngSet().add(linkage.getLinkageId());
        // Built now, while the thread's trace still holds this linkage's matched conditions.
        LinkageLog linkageLog = packageLinkageLog(linkage.getLinkageName(), linkage.getLinkageId(), linkage.getTenantId());
        linkageLog.setTriggerTime(triggerTime);
        // Only FAST_CONFIG linkages run actions; other action types are only marked as in
        // progress.
        if (ActionTypeEnum.FAST_CONFIG == linkage.getActionType()) {
            ActionList actionContent = linkage.getActionContent();
            if (actionContent.size() > 0) {
                // Starts the chain at index 0 with the first action's delay, a fresh alarm ID set
                // and the shared log.
                addDelayLinkageScheduler(actionContent.get(0).getDelayTime(), actionContent, 0, linkage.getLinkageId(), new HashSet<>(), linkageLog);
            }
        }
    }

    /**
     * 添加定时联动到调度、如果延迟时间为0则立即执行
     */
    public void addDelayLinkageScheduler(Long waitTime, ActionList actionList, int i, String linkageId, Set<Long> alarmIdSet, LinkageLog linkageLog) {
        // A null delay counts as none, as for time linkages.
        Action action = actionList.get(i);
        // Example: delays 0, 0, 30 run actions 0 and 1 at once through this branch's recursion,
        // then schedule a job 30 seconds out that carries index 2.
        if (waitTime == null || waitTime == 0) {
            log.info("延迟为0执行联动：" + linkageId);
            linkageLog.setExecuteTime(LocalDateTime.now());
            String msgId = execAction(action, linkageId);
            linkageLog.setSendMsgId(msgId);

            // The same LinkageLog object is updated and saved as a new row for each action, so each
            // save carries the current action's execute time, message ID and description.
            linkageLog.setActionContent(getActionDesc(action));
            linkageLog.setId(null);
            linkageLogManager.saveLinkageLog(linkageLog);
            // 执行下一步
            i++;
            if (i < actionList.size()) {
                // Recurses once per consecutive zero-delay action, so call depth grows with the
                // length of such a run.
                addDelayLinkageScheduler(actionList.get(i).getDelayTime(), actionList, i, linkageId, alarmIdSet, linkageLog);
            }
        } else {
            JobDataMap jobDataMap = new JobDataMap();
            // The job receives the full list, the index of the action still to run, the alarm ID
            // set and the log so far.
            jobDataMap.put("actionList", actionList);
            jobDataMap.put("lId", linkageId);
            jobDataMap.put("index", i);
            jobDataMap.put("alarmIdSet", alarmIdSet);
            jobDataMap.put("linkageLog", linkageLog);
            JobDetail job = JobBuilder.newJob(LinkageEventJob.class)
                    .setJobData(jobDataMap)
                    .withIdentity(linkageId, EVENT_LINKAGE).build();
            // One-shot trigger with no repeat, firing waitTime seconds from now.
            Trigger trigger = TriggerBuilder.newTrigger()
                    .startAt(Date.from(Instant.now().plusSeconds(waitTime))).build();
            try {
                // Deleting first replaces any pending step of the same linkage, since scheduleJob
                // would otherwise fail on the duplicate name; a retrigger during a delay therefore
                // drops the earlier chain's remaining steps.
                JobKey jobKey = new JobKey(linkageId, EVENT_LINKAGE);
                // 删除原任务
                scheduler.deleteJob(jobKey);
                scheduler.scheduleJob(job, trigger);
            } catch (SchedulerException e) {
                log.error("设置定时联动预案任务出错", e);
            }
        }
    }

    /**
     * Copies the thread's trace as text at this moment, because the builder is reused for the next
     * linkage. With no thread-local buffer, the event content and origin message ID stay unset.
     */
    public LinkageLog packageLinkageLog(String linkageName, String linkageId, String tenantId) {
        LinkageLog linkageLog = new LinkageLog();
        EventContentLogDTO eventContentLogDTO = EVENT_CONTENT_THREAD_LOCAL.get();
        if (eventContentLogDTO != null) {
            StringBuilder stringBuilder = eventContentLogDTO.getLEventContent();
            linkageLog.setEventContent(stringBuilder.toString());
            linkageLog.setOriginMsgId(String.valueOf(eventContentLogDTO.getOriginMsgId()));
        }
        linkageLog.setLinkageId(linkageId);
        linkageLog.setLinkageName(linkageName);
        linkageLog.setTenantId(tenantId);
        return linkageLog;
    }

    /**
     * 处理单个事件，用于告警事件
     *
     * @param eventNum 自定义事件编码
     */
    void resolveAlarmEvent(String eventNum) {
        // Maps a custom event code to the linkages whose conditions include it.
        Map<String, List<Linkage>> alarmLinkageMap = cacheCenter.getAlarmLinkageMap();
        List<Linkage> linkages = alarmLinkageMap.get(eventNum);
        if (CollectionUtils.isNotEmpty(linkages)) {
            // Each linkage is evaluated in list order; unlike dealLinkage, no deduplication by ID
            // is done.
            linkages.forEach(this::doPredicate);
        }
    }

    /**
     * Builds the readable action text stored in each LinkageLog: product key, group or device ID,
     * then the assigned value for attributes or the JSON input map for services; other item types
     * get only the device part.
     */
    public String getActionDesc(Action action) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" 设备类key:").append(action.getProductKey()).append("; ");
        if (ExecTypeEnum.GROUP == action.getExecType()) {
            stringBuilder.append(" 设备分组ID:").append(action.getDevId()).append("; ");
        } else {
            stringBuilder.append(" 设备ID:").append(action.getDevId()).append("; ");
        }
        stringBuilder.append(" ");
        if (ItemTypeEnum.ATTRIBUTE == action.getItemType()) {
            Object value = getAttrAction(action);
            // Attribute values pass through toNonNullJson, while service inputs use toAlwaysJson.
            stringBuilder.append(ItemTypeEnum.ATTRIBUTE.getDesc()).append("标识符:").append(action.getItemId()).append("; ").append(" 赋值:").append(JsonMapper.toNonNullJson(value)).append("; ");
        } else if (ItemTypeEnum.SERVICE == action.getItemType()) {
            Map<String, Object> collect = getServiceAction(action);
            Object value = JsonMapper.toAlwaysJson(collect);
            stringBuilder.append(ItemTypeEnum.SERVICE.getDesc()).append("标识符:").append(action.getItemId()).append("; ").append(" 赋值:").append(value).append("; ");
        }
        return stringBuilder.toString();
    }

    private Object getAttrAction(final Action action) {
        Object value = action.getValue();
        // Compared by enum name against the action's string data type.
        if (DataTypeEnum.STRUCT.name().equals(action.getDataType())) {
            List<EventParam> params = action.getParams();
            Map<String, Object> collect = new HashMap<>();
            if (CollectionUtils.isNotEmpty(params)) {
                // When identifiers repeat, the first value is kept.
                collect = params.stream().collect(Collectors.toMap(EventParam::getIdentifier, EventParam::getValue, (k1, k2) -> k1));
            }
            value = collect;
        }
        return value;
    }

    private Map<String, Object> getServiceAction(final Action action) {
        List<EventParam> params = action.getParams();
        Map<String, Object> collect = new HashMap<>();
        if (CollectionUtils.isNotEmpty(params)) {
            // First pass takes params that have a value, keeping the first on duplicate
            // identifiers.
            collect = params.stream().filter(eventParam -> eventParam.getValue() != null).collect(Collectors.toMap(EventParam::getIdentifier, EventParam::getValue, (k1, k2) -> k1));
            // Second pass turns params without a value but with struct sub-params into nested
            // maps: a=1 plus b with sub-param x=2 gives {a=1, b={x=2}}. Params with neither are
            // dropped, and putAll lets a nested entry replace a same-named plain one.
            collect.putAll(params.stream().filter(eventParam -> eventParam.getValue() == null && eventParam.getStructParams() != null).collect(Collectors.toMap(EventParam::getIdentifier,
                    eventParam -> eventParam.getStructParams().stream().collect(Collectors.toMap(StructParam::getIdentifier, StructParam::getValue)))));
        }
        return collect;
    }

    /**
     * Scheduler and log manager come in through the constructor, while CacheCenter and
     * CollectManager are injected lazily into fields.
     */
    public LinkageResolve(final Scheduler scheduler, final LinkageLogManager linkageLogManager) {
        this.scheduler = scheduler;
        this.linkageLogManager = linkageLogManager;
    }
}

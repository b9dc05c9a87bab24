/*
 * Evaluates device alarm rules and manages each alarm's lifecycle. checkRule tests attribute
 * rules, and checkEventRule tests the parameters of a reported event. Both append matched details
 * to the event content held in LinkageResolve's thread-local. checkEventRule passes its result to
 * checkDelayTime, which either starts an alarm at once, schedules an AlarmJob after the event's
 * delay, or deletes pending jobs and clears the active alarm. Active alarms live in CacheCenter's
 * alarm map, keyed by device id plus event id, and both starting and clearing an alarm notify
 * LinkageResolve.
 */
package com.jalrivia.os.gateway.re.resolve;

import com.jalrivia.device.common.util.JsonMapper;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.EventLog;
import com.jalrivia.os.core.entity.Product;
import com.jalrivia.os.core.entity.json.AttributeRule;
import com.jalrivia.os.core.entity.json.BaseRule;
import com.jalrivia.os.core.entity.json.EventRule;
import com.jalrivia.os.core.enums.BaseValTypeEnum;
import com.jalrivia.os.core.enums.CompareWayEnum;
import com.jalrivia.os.core.service.EventLogService;
import com.jalrivia.os.dmc.model.dto.DeviceAttributeDTO;
import com.jalrivia.os.dmc.model.dto.EventContentLogDTO;
import com.jalrivia.os.dmc.model.vo.EventParamValueVO;
import com.jalrivia.os.driver.core.enums.ItemTypeEnum;
import com.jalrivia.os.gateway.re.job.AlarmJob;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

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
import org.springframework.stereotype.Component;

/**
 * @Description 报警事件处理
 */
@Component
public class AlarmResolve {
    private static final Logger log = LoggerFactory.getLogger(AlarmResolve.class);
    /**
     * Shared caches read here: current and last device attributes, reported device events,
     * products, devices, and the map of active alarms keyed by event number.
     */
    private final CacheCenter cacheCenter;
    private final EventLogService eventLogService;
    /**
     * Holds delayed alarm jobs in group ALARM_TIME and other jobs in groups named EVENT_INFORM
     * followed by the event number; deleteScheduler removes both kinds.
     */
    private final Scheduler scheduler;

    private final LinkageResolve linkageResolve;
    public AlarmResolve(CacheCenter cacheCenter, EventLogService eventLogService, Scheduler scheduler, LinkageResolve linkageResolve) {
        this.cacheCenter = cacheCenter;
        this.eventLogService = eventLogService;
        this.scheduler = scheduler;
        this.linkageResolve = linkageResolve;
    }
    /**
     * 定时触发事件
     */
    public static final String ALARM_TIME = "ALARM_TIME";
    /**
     * 事件通知
     */
    public static final String EVENT_INFORM = "EVENT_INFORM";


    /**
     * 触发实现"定时触发事件"的任务
     *
     */
    public void addScheduler(String devId, String eventNum, CustomEvent customEvent, Long delayTime){
        JobDataMap jobDataMap = new JobDataMap();
        jobDataMap.put("alarmResolve", this);
        jobDataMap.put("customEvent", customEvent);
        jobDataMap.put("deviceIdentifierSet", devId);
        jobDataMap.put("eventNum", eventNum);
        // Carries the caller thread's event content over to the job thread, where AlarmJob
        // restores it into the thread-local. The entry is skipped when no content is set.
        EventContentLogDTO eventContentLogDTO = LinkageResolve.EVENT_CONTENT_THREAD_LOCAL.get();
        if (eventContentLogDTO != null) {
            jobDataMap.put("eventContentLog", eventContentLogDTO);
        }
        // The job identity is the event number in group ALARM_TIME, which is the same key that
        // deleteScheduler removes.
        JobDetail jobDetail = JobBuilder.newJob(AlarmJob.class).setJobData(jobDataMap).withIdentity(eventNum, ALARM_TIME).build();
        // This is a single-shot trigger that fires delayTime seconds from now; for example, a
        // delay of 30 fires half a minute later. delayTime must not be null, since it is unboxed
        // here.
        Trigger trigger = TriggerBuilder.newTrigger().startAt(Date.from(Instant.now().plusSeconds(delayTime))).build();
        try {
            JobKey jobKey = new JobKey(eventNum, ALARM_TIME);
            // If a delayed alarm is already waiting for this event number, it is kept. Repeated
            // true results therefore neither duplicate the job nor push back its start time.
            if (!scheduler.checkExists(jobKey)) {
                scheduler.scheduleJob(jobDetail, trigger);
            }
        } catch (SchedulerException e) {
            log.error("设置定时任务出错", e);
        }
    }

    /**
     * 删除jobGroup下所有JobDetail并删除该事件的JobKey
     */
    public void deleteScheduler(String alarmNum) {
        JobKey jobKey = new JobKey(alarmNum, ALARM_TIME);
        try {
            // For event number dev1_7, this removes every job in group EVENT_INFORMdev1_7 and then
            // the pending delayed alarm dev1_7 in group ALARM_TIME.
            Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(EVENT_INFORM + alarmNum));
            scheduler.deleteJobs(new ArrayList<>(jobKeys));
            scheduler.deleteJob(jobKey);
        } catch (SchedulerException e) {
            log.error("设置定时任务出错", e);
        }
    }

    /**
     * 判断延迟时长(秒)，大于0生成定时触发事件的任务等待延时触发，否则立即触发
     */
    public void checkDelayTime(CustomEvent customEvent, String devId, Boolean result) {
        // The event number joins the device id and the event id; for example, device dev1 and
        // event 7 give dev1_7. It keys the active-alarm map and the Quartz jobs.
        String eventNum = devId + "_" + customEvent.getId();
        // result must not be null, because it is unboxed here.
        if (result) {
            log.debug("id:" + customEvent.getId() + " 报警规则判断成功");
            // Nothing starts while an alarm for this event number is already active, so a
            // condition that stays true raises only one alarm.
            if (Objects.isNull(cacheCenter.getAlarmIngMap().get(eventNum))) {
                Long delayTime = customEvent.getDelayTime();
                // A null or zero delay starts the alarm immediately. Any other value goes to
                // addScheduler as a number of seconds.
                if (delayTime == null || delayTime == 0L) {
                    startAlarm(devId, eventNum, customEvent, LocalDateTime.now());
                } else {
                    addScheduler(devId, eventNum, customEvent, delayTime);
                }
            }
        } else {
            // A false result clears both the pending delayed start and any active alarm for this
            // event.
            deleteScheduler(eventNum );
            removeAlarm(eventNum);
        }
    }

    /**
     * 取消报警
     */
    private void removeAlarm(String eventNum) {
        Map<String, EventLog> alarmIngMap = cacheCenter.getAlarmIngMap();
        // When no alarm is active, remove returns null and only the linkage call below runs. A
        // failed update is logged, and linkage is still notified.
        EventLog eventLog = alarmIngMap.remove(eventNum);
        try {
            Optional.ofNullable(eventLog).ifPresent(ac -> {
                ac.setClear(true);
                eventLogService.updateById(ac);
            });
        } catch (Exception e){
            log.error("报警事件取消失败", e);
        }
        linkageResolve.resolveAlarmEvent(eventNum);
    }


    /**
     * Builds and saves an EventLog, records it as active under eventNum and then passes eventNum
     * to linkage. The cached attribute or event map for devId must exist, because it is read
     * without a null check.
     */
    public void startAlarm(String devId, String eventNum, CustomEvent customEvent, LocalDateTime alarmTime) {
        String itemId = customEvent.getItemId();
        Object currentValue;
        // Attribute items log their current value, and a missing value is logged as the text null.
        // Other items log all reported parameter values joined by commas; for example, values 1
        // and 2 give 1,2.
        if (ItemTypeEnum.ATTRIBUTE == customEvent.getItemType()) {
            currentValue = cacheCenter.getDeviceAttributes().get(devId).get(itemId) == null ? null :
                    cacheCenter.getDeviceAttributes().get(devId).get(itemId).getParam();
        }else {
            Set<Map.Entry<String, String>> entries = cacheCenter
                    .getDeviceEvents().get(devId)
                    .get(itemId).entrySet();
            currentValue = entries.stream().map(Map.Entry::getValue).collect(Collectors.joining(","));
        }

        log.info("id: " + customEvent.getId() + "开始报警 " + System.currentTimeMillis());
        EventLog eventLog = new EventLog();
        eventLog.setEventNum(eventNum);
        eventLog.setEventId(customEvent.getId());
        eventLog.setEventName(customEvent.getEventName());
        eventLog.setEventType(customEvent.getEventType());
        eventLog.setProductKey(customEvent.getProductKey());
        // Product and device names are optional, and a missing cache entry leaves the name null.
        Product product = cacheCenter.getProductMap().get(customEvent.getProductKey());
        eventLog.setProductName(product == null ? null : product.getProductName());
        eventLog.setDevId(devId);
        Device device = cacheCenter.getDeviceMap().get(devId);
        eventLog.setDevName(device == null ? null : device.getDevName());
        eventLog.setItemId(itemId);
        eventLog.setItemName(customEvent.getItemName());
        eventLog.setEventValue(String.valueOf(currentValue));
        eventLog.setPersonIds(null);
        eventLog.setPersonNames(null);
        String remark = customEvent.getRemark();
        eventLog.setEventDetails(remark);
        eventLog.setHappenTime(alarmTime);
        eventLog.setTenantId(customEvent.getTenantId());
        eventLogService.save(eventLog);
        // Cached after saving, so checkDelayTime skips further starts and removeAlarm can later
        // mark this same log cleared.
        cacheCenter.getAlarmIngMap().put(eventNum, eventLog);
        log.info("eventLog:" + JsonMapper.toNonEmptyJson(eventLog));
        linkageResolve.resolveAlarmEvent(eventNum);
    }


    /**
     * 属性事件规则判断
     */
    public Boolean checkRule(CustomEvent customEvent, String devId) {
        // Returns true only when every attribute rule matches the cached current value of the
        // event's item, and an empty rule list gives true. The device's current-attribute map must
        // be cached. allMatch stops at the first failing rule, so details are appended only for
        // the rules that matched before it.
        String functionIdentifier = customEvent.getItemId();
        List<AttributeRule> attributeRules = customEvent.getRuleContent().getAttributeRules();
        Map<String, String> lastAttribute = cacheCenter.getLastDeviceAttributes().get(devId);
        Map<String, DeviceAttributeDTO> currentAttribute = cacheCenter.getDeviceAttributes().get(devId);
        Object currentValue = currentAttribute.get(functionIdentifier) == null ? null :
                currentAttribute.get(functionIdentifier).getParam();
        Predicate<AttributeRule> predicate = attr -> {
            String target = attr.getValue();
            // LASTTIME rules compare against the previous cached value of this attribute instead
            // of the fixed rule value.
            if (BaseValTypeEnum.LASTTIME.equals(attr.getBaseValType())) {
                target = lastAttribute.get(functionIdentifier);
            }
            if (CompareWayEnum.MAX_RANGE == attr.getCompareWay() ||
                    CompareWayEnum.MAX_RANGE_RATE == attr.getCompareWay()) {
                // Range comparisons receive "below,above,target". Example: range "5,10" and target
                // 20 give "5,10,20". With no last value yet the target stays null (rule false).
                target = target == null ? null : attr.getRangeValue() + "," + target;
            }
            boolean result = CompareWayEnum.compare(target, currentValue, attr.getCompareWay());
            if (result) {
                // The thread-local content must already be set before rules are checked, because
                // every match appends to it directly.
                LinkageResolve.EVENT_CONTENT_THREAD_LOCAL.get().getCEventContent()
                        .append("设备ID:").append(devId).append("; ")
                        .append("属性标识符:").append(functionIdentifier).append("=").append(currentValue).append("; ");
            }
            return result;
        };
        return attributeRules.stream().allMatch(predicate);
    }

    /**
     * 事件上报事件规则判断
     */
    public void checkEventRule(CustomEvent customEvent, String devId) {
        // Tests every parameter rule against the latest cached report of the item. If there is no
        // report, it returns without changing the alarm state. Otherwise the true or false result
        // goes to checkDelayTime, so a failing report clears the alarm.
        String functionIdentifier = customEvent.getItemId();
        EventRule ruleContent = customEvent.getRuleContent();
        List<BaseRule> params = ruleContent.getParams();
        Map<String, EventParamValueVO> eventsCurrentValue = cacheCenter.getDeviceEvents().get(devId);
        EventParamValueVO eventParamValue = eventsCurrentValue.get(functionIdentifier);
        if (eventParamValue == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Predicate<BaseRule> predicate = attr -> {
            String target = attr.getValue();
            String identifier = attr.getParamIdentifier();
            String currentValue = eventParamValue.get(identifier);
            // Pairs are collected in the order they are tested and stop at the first failing rule.
            // They are written to the event content only when all rules match.
            stringBuilder.append(" ").append(identifier).append("=").append(currentValue);
            return CompareWayEnum.compare(target, currentValue, attr.getCompareWay());
        };
        boolean result = params.stream().allMatch(predicate);
        if (result) {
            LinkageResolve.EVENT_CONTENT_THREAD_LOCAL.get().getCEventContent()
                    .append("设备ID:").append(devId).append("; ")
                    .append("事件标识符:").append(functionIdentifier).append("; ")
                    .append("参数:").append(stringBuilder).append("; ");
        }
        checkDelayTime(customEvent, devId, result);
    }
}

/*
 * Turns a driver instance's frames into repeating Quartz triggers, one per distinct access cycle.
 * Each trigger fires CollectionJob, which posts one read-attribute event per frame to
 * CollectManager. addJob groups frames by the access cycle of their first attribute action and
 * records the created trigger keys per instance id in triggersKeys. cleanJob, pauseJob and
 * resumeJob use those keys for one instance, or act on the whole COLLECT_GROUP group when given
 * null. The frames, the CollectManager and the instance id travel in the trigger's JobDataMap, not
 * the job's.
 */
package com.jalrivia.os.gateway.handler;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.model.CollectEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.springframework.stereotype.Component;

/**
 * Trigger管理器
 */
@Slf4j
@Component
public class TriggerManager {
    /**
     * Receives the events posted by each firing; it is placed into every trigger's data map.
     */
    private final CollectManager collectManager;

    private final Scheduler scheduler;

    /**
     * Group shared by all collect triggers; the null-id bulk operations match on it.
     */
    private final String GROUP = "COLLECT_GROUP";

    public TriggerManager(CollectManager collectManager, Scheduler scheduler) {
        this.collectManager = collectManager;
        this.scheduler = scheduler;
    }

    /**
     * 每个驱动实例和trigger触发器的映射关系
     * key: 驱动实例id
     * value: trigger触发器keys集合
     */
    private Map<String, List<TriggerKey>> triggersKeys = Maps.newHashMap();

    /**
     * 根据数据进行对应锁时间的分发
     */
    public void addJob(String driverInstanceId, List<TupleFrame> tupleFrames) {
        // Frames are bucketed by cycle, e.g. cycles 1000, 1000 and 5000 give two buckets and so
        // two triggers.
        Map<Long, List<TupleFrame>> map = Maps.newHashMap();
        for (TupleFrame frame : tupleFrames) {
            // Each frame must have at least one attribute action; only the first one's access
            // cycle decides the bucket.
            Long accessCycle = frame.getAttributeActions().get(0).getAccessCycle();
            map.computeIfAbsent(accessCycle, k -> new ArrayList<>()).add(frame);
        }
        map.forEach((accessCycle, frames) -> {
            // 创建一个继承与Job的任务，负责执行任务
            if (accessCycle == null || accessCycle <= 0L) {
                // A null or non-positive cycle means the frames in that bucket are never
                // scheduled; other buckets are unaffected.
                return;
            }
            // A new job without an identity is built per bucket, so Quartz generates a distinct
            // job key each time.
            JobDetail job = JobBuilder.newJob(CollectionJob.class).build();
            // 定义JobData,可以携带我们自己的业务数据
            JobDataMap dataMap = new JobDataMap();
            // The data is attached to the trigger, and CollectionJob reads it from the trigger's
            // data map, not the job detail's.
            dataMap.put("operator", collectManager);
            dataMap.put("value", frames);
            dataMap.put("instanceId", driverInstanceId);
            // 创建触发器Trigger
            SimpleTrigger trigger = TriggerBuilder.newTrigger()
                    .usingJobData(dataMap)
                    .withIdentity(UUID.randomUUID().toString(), GROUP)
                    .withSchedule(
                            SimpleScheduleBuilder.simpleSchedule()
                                    // 设置触发的间隔时间，单位毫秒
                                    .withIntervalInMilliseconds(accessCycle)
                                    // 永远触发
                                    .repeatForever())
                    .build();
            // 设置到调度器中
            try {
                // The trigger key is recorded only after scheduling succeeds; a failure is logged
                // and the remaining buckets are still scheduled.
                this.scheduler.scheduleJob(job, trigger);
                List<TriggerKey> triggerKeys = triggersKeys.computeIfAbsent(driverInstanceId, key -> Lists.newArrayList());
                triggerKeys.add(trigger.getKey());
            } catch (SchedulerException e) {
                log.error("任务发布失败", e);
            }
        });
    }

    /**
     * 清除指定驱动实例的trigger，为null时清除整个分组
     */
    public void cleanJob(String driverInstanceId) {
        try {
            if (driverInstanceId == null) {
                // triggerGroupContains matches any group whose name contains COLLECT_GROUP, and
                // unscheduling also removes non-durable jobs left without triggers.
                Set<TriggerKey> triggerKeys = scheduler.getTriggerKeys(GroupMatcher.triggerGroupContains(GROUP));
                scheduler.unscheduleJobs(new ArrayList<>(triggerKeys));
                return;
            }
            // remove drops the instance's key list, so a later addJob for the same id starts a
            // fresh list.
            List<TriggerKey> triggerKeys = this.triggersKeys.remove(driverInstanceId);
            if (triggerKeys != null) {
                for (TriggerKey triggerKey : triggerKeys) {
                    this.scheduler.unscheduleJob(triggerKey);
                }
            }
        } catch (SchedulerException e) {
            log.error("清除trigger失败", e);
        }
    }

    /**
     * 暂停指定驱动实例的trigger，为null时暂停整个分组
     */
    public void pauseJob(String driverInstanceId) {
        try {
            if (driverInstanceId == null) {
                // Pauses only groups containing COLLECT_GROUP, matching the null resume below.
                scheduler.pauseTriggers(GroupMatcher.triggerGroupContains(GROUP));
                return;
            }
            // get keeps the keys, so the same triggers can later be resumed or cleaned.
            List<TriggerKey> triggerKeys = this.triggersKeys.get(driverInstanceId);
            if (triggerKeys != null) {
                for (TriggerKey triggerKey : triggerKeys) {
                    scheduler.pauseTrigger(triggerKey);
                }
            }
        } catch (SchedulerException e) {
            log.error("暂停job失败", e);
        }
    }

    /**
     * 恢复指定驱动实例的trigger，为null时恢复整个分组
     */
    public void resumeJob(String driverInstanceId) {
        try {
            if (driverInstanceId == null) {
                scheduler.resumeTriggers(GroupMatcher.triggerGroupContains(GROUP));
                return;
            }
            // An unknown instance id is a no-op, as in pauseJob.
            List<TriggerKey> triggerKeys = this.triggersKeys.get(driverInstanceId);
            if (triggerKeys != null) {
                for (TriggerKey triggerKey : triggerKeys) {
                    scheduler.resumeTrigger(triggerKey);
                }
            }
        } catch (SchedulerException e) {
            log.error("恢复job失败", e);
        }
    }

    /**
     * Each firing posts a DRIVER_INSTANCE_READ_ATTR event per frame, carrying the instance id and
     * that frame; the job itself reads nothing from devices.
     */
    @SuppressWarnings("unchecked")
    public static class CollectionJob implements Job {
        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            // Data is taken from the trigger's map because that is where addJob stored it.
            JobDataMap jobDataMap = context.getTrigger().getJobDataMap();
            CollectManager operator = (CollectManager) jobDataMap.get("operator");
            List<TupleFrame> value = (List<TupleFrame>) jobDataMap.get("value");
            String instanceId = (String) jobDataMap.get("instanceId");
            for (TupleFrame frame : value) {
                CollectEvent event = new CollectEvent(EventTypeEnum.DRIVER_INSTANCE_READ_ATTR);
                event.setStrParam(instanceId);
                event.setObjectParam(frame);
                operator.postEvent(event);
            }
        }
    }
}

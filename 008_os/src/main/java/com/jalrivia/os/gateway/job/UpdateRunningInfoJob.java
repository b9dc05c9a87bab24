/*
 * Posts an UPDATE_DRIVER_INSTANCE_RUN_TIME event to CollectManager on each scheduled run; the
 * run-time update itself happens wherever CollectManager handles that event, not in this job.
 */
package com.jalrivia.os.gateway.job;

import com.jalrivia.os.gateway.enums.EventTypeEnum;
import com.jalrivia.os.gateway.handler.CollectManager;
import com.jalrivia.os.gateway.model.CollectEvent;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时更新驱动实例的运行时间
 *
 */

public class UpdateRunningInfoJob implements Job {

    /**
     * Supplied through the constructor; the job holds no other state.
     */
    public final CollectManager collectManager;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        CollectEvent event = new CollectEvent(EventTypeEnum.UPDATE_DRIVER_INSTANCE_RUN_TIME);

        collectManager.postEvent(event);
    }

    public UpdateRunningInfoJob(CollectManager collectManager) {
        this.collectManager = collectManager;
    }
}

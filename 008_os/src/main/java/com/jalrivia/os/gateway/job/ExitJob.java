/*
 * Logs a warning, waits three seconds, then ends the JVM with status 0 from the scheduler thread
 * running the job.
 */
package com.jalrivia.os.gateway.job;

import lombok.SneakyThrows;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 收到退出指令后，延时退出网关进程
 */

public class ExitJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(ExitJob.class);
    /**
     * An interrupt during the sleep is rethrown unchecked, and the exit is then skipped.
     */
    @SneakyThrows
    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        log.warn("收到退出指令，网关后续将会退出");
        Thread.sleep(3000);
        System.exit(0);
    }
}

/*
 * Feeds a watchdog file on each scheduled run: on Windows it writes the current epoch milliseconds
 * to a file named watchdog under the application work path, and on every other OS it writes "1" to
 * the configured watchdog path.
 */
package com.jalrivia.os.gateway.job;

import com.jalrivia.os.gateway.GatewayApplication;
import com.jalrivia.os.gateway.constants.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时喂看门狗
 *
 */

public class DaemonJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(DaemonJob.class);

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        String os = System.getProperty("os.name");

        if (os.toLowerCase().startsWith("win")) {
// 当前项目系统为win
            try {
                // The file is overwritten on every run, so a changing timestamp shows that the job
                // is still firing.
                FileUtils.write(new File(Paths.get(GatewayApplication.workPath, "watchdog").toString()), String.valueOf(System.currentTimeMillis()), "utf-8");
            } catch (IOException e) {
                // Write errors are only logged, so a failed write never stops later runs.
                log.error("文件写入出错", e);
            }
            return;
        }

        try {
            FileUtils.write(new File(Constants.watchDogPath), "1", "utf-8");
        } catch (IOException e) {
            log.error("文件写入出错", e);
        }
    }
}

/*
 * Quartz job that feeds a watchdog: each run writes to a watchdog target chosen by the operating
 * system name. On Windows the target is a plain file; elsewhere it is the Linux watchdog device.
 */
package com.jalrivia.os.gateway.job;

import com.jalrivia.os.gateway.GatewayApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时发送保活数据
 */
public class DeamonJob implements Job {

	private final static Logger log = LoggerFactory.getLogger(DeamonJob.class);

	@Override
	public void execute(JobExecutionContext jobExecutionContext) {
		String os = System.getProperty("os.name");

		// On Windows, the current epoch milliseconds overwrite a file named watchdog under
		// GatewayApplication.workPath.
		if (os.toLowerCase().startsWith("win")) {
			try {
				FileUtils.write(new File(Paths.get(GatewayApplication.workPath, "watchdog").toString()),
						String.valueOf(System.currentTimeMillis()), "utf-8");
			} catch (IOException e) {
				log.error("文件写入出错", e);
			}

		} else {
			try {
				// On other systems "1" is written to /dev/watchdog, the Linux watchdog device,
				// where any write resets its timer.
				FileUtils.write(new File("/dev/watchdog"),
						"1",
						"utf-8");
			} catch (IOException e) {
				// Write errors in either branch are only logged, so execute still returns
				// normally.
				log.error("文件写入出错", e);
			}
		}
	}
}

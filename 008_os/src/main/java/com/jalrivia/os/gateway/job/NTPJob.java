/*
 * Synchronizes the system clock over NTP on Linux hosts. The server is the host from the cached
 * system config when one is set, otherwise the ntp.defaultHost property, and it is queried with
 * ntp.timeout. The received time is applied with date -s and then written to the hardware clock.
 */
package com.jalrivia.os.gateway.job;

import com.jalrivia.device.common.util.CommandUtils;
import com.jalrivia.device.common.util.DateTimes;
import com.jalrivia.os.gateway.entity.GatewaySystemConfig;
import com.jalrivia.os.gateway.utils.CacheCenter;
import com.jalrivia.os.gateway.utils.NTPUtil;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;

/**
 * 同步ntp系统时钟
 *
 */

@Slf4j
public class NTPJob implements Job {

    @Value("${ntp.defaultHost}")
    private String ntpDefaultHost;

    @Value("${ntp.timeout}")
    private int ntpTimeout;

    private final CacheCenter cacheCenter;


    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        String linkHost;
        GatewaySystemConfig systemConfig = cacheCenter.getSystemConfig();
        if (systemConfig != null && !StringUtils.isEmpty(systemConfig.getHost())) {
            log.warn("系统配置system_config未初始化，无法进行时间同步");
            linkHost = systemConfig.getHost();
        } else {
            log.warn("系统配置system_config未配置link本地ip，使用默认时间同步地址:{}", ntpDefaultHost);
            linkHost = ntpDefaultHost;
        }

        String os = System.getProperty("os.name");
        // On any other OS the host is still chosen and logged, but no time is fetched or set.
        if (os.toLowerCase().startsWith("linux")) {
            Date date = NTPUtil.getTime(linkHost, ntpTimeout);
            // The space between the date and time parts is replaced by T so the value stays a
            // single argument of the date command.
            String temp = DateTimes.COMMON_DATE_TIME.format(date).replace(' ', 'T');
            String command = "date -s " + temp;
            log.info("ntp时间同步，执行 {}", command);
            CommandUtils.execute(command);

            // hwclock -u -w writes the system time that was just set to the hardware clock as UTC,
            // so it survives a reboot.
            CommandUtils.execute("hwclock -u -w");
        }
    }

    public NTPJob(CacheCenter cacheCenter) {
        this.cacheCenter = cacheCenter;
    }
}

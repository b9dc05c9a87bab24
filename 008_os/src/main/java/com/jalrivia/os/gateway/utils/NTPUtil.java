/*
 * Asks an NTP server over UDP, using Apache Commons Net, for the current time and returns it as a
 * Date. A failure to resolve the host and a failure of the request both become IoTPException
 * NTP_TIME_SYNC_ERROR, which carries the cause's message.
 */
package com.jalrivia.os.gateway.utils;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NTPUtil {

    private static final Logger log = LoggerFactory.getLogger(NTPUtil.class);

    /**
     * ntp同步时间
     * @param ntpHost ntp的host值
     * @param timeout 连接服务器超时时间（单位毫秒）
     */
    public static Date getTime(String ntpHost, int timeout) {
        log.info("开始获取时间[NTP host={}]", ntpHost);
        InetAddress timeServerAddress = null;
        try {
            timeServerAddress = InetAddress.getByName(ntpHost);
        } catch (UnknownHostException e) {
            log.error("ntp同步时间出错，未知host", e);
            throw new IoTPException(ErrorCode.NTP_TIME_SYNC_ERROR, new Object[]{e.getMessage()});
        }
        NTPUDPClient timeClient = new NTPUDPClient();
        // The timeout is in milliseconds and is applied when the client opens its socket, so an
        // unreachable server ends in an IOException instead of a wait with no limit.
        timeClient.setDefaultTimeout(timeout);
        TimeInfo timeInfo = null;
        try {
            timeInfo = timeClient.getTime(timeServerAddress);
        } catch (IOException e) {
            log.error("ntp同步时间出错", e);
            throw new IoTPException(ErrorCode.NTP_TIME_SYNC_ERROR, new Object[]{e.getMessage()});
        } finally {
            // The client is closed on both paths, including after a failed request.
            timeClient.close();
        }

        // The transmit timestamp is the moment the server sent its reply. No round-trip delay
        // correction is applied.
        TimeStamp timeStamp = timeInfo.getMessage().getTransmitTimeStamp();
        return timeStamp.getDate();
    }
}

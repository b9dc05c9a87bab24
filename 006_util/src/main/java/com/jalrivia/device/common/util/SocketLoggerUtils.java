/*
 * Manages logback socket appenders that forward log events to remote hosts, one per host:port
 * pair, tracked in a shared concurrent map keyed by that pair. register replaces any earlier
 * appender of the same name and attaches a new one to the given loggers, or to the root logger
 * when none are given. It then starts the appender and records which loggers it was attached to.
 * unregister and a background cleaner stop and detach registered entries. The cleaner timer is
 * created on the first register and removes appenders whose status list shows repeated refused
 * connections.
 */
package com.jalrivia.device.common.util;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.net.SocketAppender;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.status.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

import org.slf4j.LoggerFactory;

public class SocketLoggerUtils {

    private final static org.slf4j.Logger self_logger = LoggerFactory.getLogger(SocketLoggerUtils.class);
    /**
     * Keyed by buildAppenderName as host:port. The map is concurrent because the timer thread
     * iterates and removes entries without holding the class lock that register and unregister
     * use.
     */
    private final static ConcurrentHashMap<String, SocketAppenderRegistered> APPENDERS = new ConcurrentHashMap<>();
    private final static Logger ROOT_LOGGER = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    /**
     * Null until the first register; creation is guarded by the class lock, so only one timer is
     * made.
     */
    private static Timer scheduledCleaner = null;

    public static synchronized void register(String remoteHost, Integer remotePort, org.slf4j.Logger... loggers) {

        String appenderName = buildAppenderName(remoteHost, remotePort);
        // 已经存在的，先停掉
        SocketAppenderRegistered existed = APPENDERS.get(appenderName);
        if (existed != null) {
            existed.stopAndDetach();
            APPENDERS.remove(appenderName);
        }
        // Also removes any appender of this name attached directly to the root logger or the given
        // loggers, even one never recorded in APPENDERS, so two live connections never share a
        // name.
        stopAndDetachAppender(appenderName, loggers);

        SocketAppender appender = new SocketAppender();

        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        appender.setContext(loggerContext);
        appender.setPort(remotePort);
        appender.setRemoteHost(remoteHost);
        appender.setName(appenderName);

        // 包含调用者信息，但性能降低
        appender.setIncludeCallerData(true);

        // The appender is attached before it is started. The list of loggers actually used, which
        // is root when none were given, is kept so stopAndDetach later detaches from exactly
        // those.
        List<Logger> loggerList = addAndStartAppender(appender, loggers);

        APPENDERS.put(appenderName, new SocketAppenderRegistered(appender, loggerList));

        startScheduledCleaner();
    }

    public static synchronized void unregister(String remoteHost, Integer remotePort) {
        String appenderName = buildAppenderName(remoteHost, remotePort);
        SocketAppenderRegistered appender = APPENDERS.get(appenderName);
        if (appender != null) {
            appender.stopAndDetach();
            // Also detaches by name from the root logger, besides the loggers recorded at
            // registration.
            ROOT_LOGGER.detachAppender(appenderName);
            APPENDERS.remove(appenderName);
        }
    }

    // 定时检测，如果远程地址长时间无法连接，则清除
    private static synchronized void startScheduledCleaner() {
        if (scheduledCleaner == null) {
            // The timer is a daemon, so it does not keep the JVM alive. The first check runs after
            // 300000 ms (five minutes) and then every five minutes.
            scheduledCleaner = new Timer(true);
            scheduledCleaner.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            for (SocketAppenderRegistered appenderRegistered : APPENDERS.values()) {
                                SocketAppender appender = appenderRegistered.getAppender();
                                if (appender.getStatusManager() != null) {
                                    int connectionRefused = 0;
                                    // The status manager can hold messages from other components,
                                    // so only entries whose origin is this appender are counted. A
                                    // message counts only if it starts with "remote peer" and ends
                                    // with "connection refused".
                                    for (Status status : appender.getStatusManager().getCopyOfStatusList()) {
                                        String message = status.getMessage();
                                        if (status.getOrigin() == appender && message != null && message.startsWith("remote peer") && message.endsWith("connection refused")) {
                                            connectionRefused++;
                                        }
                                    }
                                    // Three or more matching entries in the copied list cause
                                    // removal; two are tolerated.
                                    if (connectionRefused >= 3) {
                                        appenderRegistered.stopAndDetach();
                                        // The two-argument remove deletes the entry only if the
                                        // name still maps to this same registration, so an
                                        // appender re-registered under that name meanwhile is left
                                        // in place.
                                        APPENDERS.remove(appender.getName(), appenderRegistered);
                                        self_logger.warn("远程主机 {}:{} 长时间无法连接，系统已将其清除", appender.getRemoteHost(), appender.getPort());
                                    }
                                }
                            }
                        }
                    } ,
                    300000L,
                    300000L);
        }
    }

    /**
     * 构造接收日志的appender名字
     *
     * @param remoteHost 主机名
     * @param remotePort 端口
     * @return 名字
     */
    private static String buildAppenderName(String remoteHost, Integer remotePort) {
        return remoteHost + ":" + remotePort;
    }

    /**
     * 去掉appender的绑定，防止同名，从而导致重复连接
     *
     * @param appenderName 名字
     */
    private static void stopAndDetachAppender(String appenderName, org.slf4j.Logger... loggers) {
        Appender<ILoggingEvent> appender = ROOT_LOGGER.getAppender(appenderName);
        if (appender != null) {
            appender.stop();
            ROOT_LOGGER.detachAppender(appender);
        }
        if (loggers != null && loggers.length > 0) {
            for (org.slf4j.Logger logger : loggers) {
                Logger log = (Logger) logger;
                Appender<ILoggingEvent> appender1 = log.getAppender(appenderName);
                if (appender1 != null) {
                    appender1.stop();
                    log.detachAppender(appender1);
                }
            }
        }
    }

    /**
     * 把appender添加到指定的Logger上，然后启动appender
     *
     * @param appender 日志发送器
     * @param loggers 日志记录器
     */
    private static List<Logger> addAndStartAppender(SocketAppender appender, org.slf4j.Logger... loggers) {
        List<Logger> res = new ArrayList<>();
        // With no loggers given, the appender goes on the root logger and is reported as attached
        // there.
        if (loggers == null || loggers.length == 0) {
            ROOT_LOGGER.addAppender(appender);
            res.add(ROOT_LOGGER);
        } else {
            for (org.slf4j.Logger logger : loggers) {
                ((Logger) logger).addAppender(appender);
                res.add((Logger) logger);
            }
        }
        appender.start();
        return res;
    }

    @Data
    /**
     * 已经注册的日志发送器
     */
    private static class SocketAppenderRegistered {
        final SocketAppender appender;
        final List<Logger> loggers;

        /**
         * Stops the appender, then detaches it from each recorded logger. It does not touch
         * APPENDERS, so each caller removes the entry itself.
         */
        void stopAndDetach() {
            appender.stop();
            loggers.forEach(logger -> logger.detachAppender(appender));
        }
    }
}

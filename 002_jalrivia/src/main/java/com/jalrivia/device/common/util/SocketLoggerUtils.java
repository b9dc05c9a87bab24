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

/**
 * Socket 远程日志输出工作
 *
 */
public class SocketLoggerUtils {
    // 自身 logger 对象，用于输出器自动清除的日志
    private static final org.slf4j.Logger self_logger = LoggerFactory.getLogger(SocketLoggerUtils.class);

    // 已注册的 appender 配置记录
    private static final ConcurrentHashMap<String, SocketAppenderRegistered> APPENDERS = new ConcurrentHashMap<>();

    // 全局的根日志对象
    private static final ch.qos.logback.classic.Logger ROOT_LOGGER = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

    // 定时清除失败连接的计时器
    private static java.util.Timer scheduledCleaner = null;

    /**
     * 为 logger 数组指定全局生效的 remote appender
     *
     * @param remoteHost remote host
     * @param remotePort remote port
     * @param loggers    loggers 如果为 null 或者长度为 0，则为 rootLogger 添加输出器
     */
    public synchronized static void register(String remoteHost, Integer remotePort, org.slf4j.Logger... loggers) {
        // Host and port form the registry key, for example "localhost:4560", so registering the
        // same pair again replaces the earlier registration.
        String appenderName = buildAppenderName(remoteHost, remotePort);
        // 如果已经注册，则先移除，并停止旧的配置
        SocketAppenderRegistered existed = APPENDERS.get(appenderName);
        if (existed != null) {
            existed.stopAndDetach();
            APPENDERS.remove(appenderName);
        }
        // 如果同名称的 appender 已经存在，则移除
        stopAndDetachAppender(appenderName, loggers);

        // 创建 appender
        SocketAppender appender = new SocketAppender();
        // The appender joins the active logback context, so its status messages land in the status
        // manager that the cleaner reads.
        final LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        appender.setContext(loggerContext);
        appender.setPort(remotePort);
        appender.setRemoteHost(remoteHost);
        appender.setName(appenderName);

        // Caller data is computed for each event before sending, so remote events carry the class
        // and line at extra cost.
        appender.setIncludeCallerData(true);

        // 添加并启动 appender
        List<ch.qos.logback.classic.Logger> loggerList = addAndStartAppender(appender, loggers);

        // 缓存到 map 里
        APPENDERS.put(appenderName, new SocketAppenderRegistered(appender, loggerList));
        // The timer is created on the first registration only; later calls reuse it.
        startScheduledCleaner();
    }

    /**
     * 根据 【remoteHost 和 remotePort】解绑远程日志输出器
     *
     * @param remoteHost remoteHost
     * @param remotePort remotePort
     */
    public static synchronized void unregister(String remoteHost, Integer remotePort) {
        String appenderName = buildAppenderName(remoteHost, remotePort);
        SocketAppenderRegistered appender = APPENDERS.get(appenderName);
        // Unknown host and port pairs are ignored.
        if (appender != null) {
            appender.stopAndDetach();
            // Root is also detached by name in case it is not among the recorded loggers.
            ROOT_LOGGER.detachAppender(appenderName);
            APPENDERS.remove(appenderName);
        }
    }

    /**
     * 从全局缓存的 appender 信息中，判断哪些是连接失败的，并将极端时间内连接失败的 appender 移除
     */
    private static synchronized void startScheduledCleaner() {
        if (scheduledCleaner == null) {
            // new Timer(true) runs on a daemon thread, so it does not keep the JVM alive once
            // anything has been registered.
            scheduledCleaner = new java.util.Timer(true);
            // First run after 5 minutes, then every 5 minutes (5 * 60 * 1000 = 300000 ms).
            scheduledCleaner.scheduleAtFixedRate(new java.util.TimerTask() {
                @Override
                public void run() {
                    // ConcurrentHashMap iteration tolerates the removals below and concurrent
                    // register calls.
                    for (SocketAppenderRegistered appenderRegistered : APPENDERS.values()) {
                        final SocketAppender appender = appenderRegistered.getAppender();
                        if (appender.getStatusManager() != null) {
                            int connectionRefused = 0;
                            for (Status status : appender.getStatusManager().getCopyOfStatusList()) {
                                String message = status.getMessage();
                                if (status.getOrigin() != appender || message == null || !message.startsWith("remote peer")) {
                                    continue;
                                }
                                if (message.endsWith("connection refused")) {
                                    connectionRefused++;
                                } else if (message.endsWith("connection established")) {
                                    connectionRefused = 0;
                                }
                            }
                            // 发现有3个或以上连接异常，连接方式基本可以判定失效了
                            if (connectionRefused >= 3) {
                                appenderRegistered.stopAndDetach();
                                APPENDERS.remove(appender.getName(), appenderRegistered);
                                self_logger.warn("远程主机 {}:{} 长时间无法连接，系统已将其清除", appender.getRemoteHost(), appender.getPort());
                            }
                        }
                    }
                }
            }, 5 * 60 * 1000, 5 * 60 * 1000);
        }
    }

    /**
     * 构建 appender name
     *
     * @param remoteHost remote host
     * @param remotePort remote port
     * @return appender name
     */
    private static String buildAppenderName(String remoteHost, Integer remotePort) {
        // A null host or port becomes the text "null", for example "null:4560".
        return remoteHost + ":" + remotePort;
    }

    /**
     * 停止并删除已在全局日志 appender 定义
     *
     * @param appenderName appender name
     * @param loggers      loggers 如果为 null 或者长度为 0，则为 rootLogger 解绑输出器
     */
    private static void stopAndDetachAppender(String appenderName, org.slf4j.Logger... loggers) {
        // 先确认全局的 ROOT logger 是否绑定，如果已绑定则还是将其移除掉
        Appender<ILoggingEvent> appender = ROOT_LOGGER.getAppender(appenderName);
        // Removes any appender of this name on root, even one not created by register.
        if (appender != null) {
            appender.stop();
            ROOT_LOGGER.detachAppender(appender);
        }

        // 如果占用了 appenderName 的 log 对象，则要将其移除
        if (loggers != null && loggers.length > 0) {
            for (org.slf4j.Logger logger : loggers) {
                // Loggers must be logback Logger instances; any other SLF4J binding fails this
                // cast.
                ch.qos.logback.classic.Logger logger0 = (ch.qos.logback.classic.Logger) logger;
                Appender<ILoggingEvent> appender0 = logger0.getAppender(appenderName);
                if (appender0 != null) {
                    appender0.stop();
                    logger0.detachAppender(appender0);
                }
            }
        }
    }

    /**
     * 将 appender 添加到指定的 logger 集合中（如果 loggers 为空，则添加到 rootLogger），并启动
     *
     * @param appender 要添加的 appender
     * @param loggers  如果为 null 或者长度为 0，则为 rootLogger 添加输出器
     * @return 绑定输出器的 logger 集合
     */
    private static List<ch.qos.logback.classic.Logger> addAndStartAppender(SocketAppender appender, org.slf4j.Logger... loggers) {
        List<ch.qos.logback.classic.Logger> res = new ArrayList<>();
        // No loggers means root, so every logger that inherits root's appenders also sends
        // remotely.
        if (loggers == null || loggers.length == 0) {
            ROOT_LOGGER.addAppender(appender);
            res.add(ROOT_LOGGER);
        } else {
            for (org.slf4j.Logger logger : loggers) {
                ((ch.qos.logback.classic.Logger) logger).addAppender(appender);
                res.add((ch.qos.logback.classic.Logger) logger);
            }
        }
        // Started only after being attached to every target logger.
        appender.start();

        return res;
    }


    /**
     * Lombok generates getters, equals, hashCode and a constructor for the final fields.
     */
    @Data
    private static class SocketAppenderRegistered {
        final SocketAppender appender;
        /**
         * Records exactly where the appender was added, so stopAndDetach removes it from those
         * loggers and no others.
         */
        final List<ch.qos.logback.classic.Logger> loggers;

        /**
         * 停止并从绑定的 logger 中完全移除
         */
        void stopAndDetach() {
            appender.stop();
            loggers.forEach(logger -> logger.detachAppender(appender));
        }
    }
}

/*
 * Serves as logback's ContextSelector. Drivers register their class loaders with addClassLoader.
 * getLoggerContext then finds the calling class from the stack, and for a driver class it builds
 * and caches a context configured from that loader's logback.xml. Other callers get the default
 * context.
 */
package com.jalrivia.os.gateway.utils;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.selector.ContextSelector;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.joran.spi.JoranException;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives classes under com.jalrivia.os.driver, other than those in the core package, their own
 * LoggerContext. That context is configured from the logback.xml found through the class's
 * registered class loader.
 */
public class DriverLogbackCtxSelector implements ContextSelector {

    private static final Logger log = LoggerFactory.getLogger(DriverLogbackCtxSelector.class);
    private final LoggerContext defaultLoggerContext;

    private static final Map<String, ClassLoader> LOADER_MAP = new HashMap<>();

    /**
     * Configured contexts, keyed by fully qualified driver class name, reused on later lookups.
     */
    private static final Map<String, LoggerContext> CONTEXT_MAP = new ConcurrentHashMap<>();

    public DriverLogbackCtxSelector(LoggerContext context) {
        this.defaultLoggerContext = context;
    }

    public static void addClassLoader(String className, ClassLoader classLoader) {
        ClassLoader previous = LOADER_MAP.put(className, classLoader);
        // Only a changed loader drops the cached context, so the next lookup rebuilds it from the
        // new loader's logback.xml; registering the same loader again keeps it.
        if (previous != classLoader) {
            LoggerContext old = CONTEXT_MAP.remove(className);
            if (old != null) {
                old.stop();
            }
        }
    }

    @Override
    public LoggerContext getLoggerContext() {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Frame 6 is taken as the class that asked for a logger. Shorter stacks and classes
        // outside the driver package get the default context.
        if (stackTrace.length > 6 && stackTrace[6].getClassName().startsWith("com.jalrivia.os.driver")) {
            final String className = stackTrace[6].getClassName();
            if (className.startsWith("com.jalrivia.os.driver.core")) {
                return getDefaultLoggerContext();
            }
            // On a cache hit the context returns at once, so a class is configured only once until
            // addClassLoader replaces its loader.
            LoggerContext cached = CONTEXT_MAP.get(className);
            if (cached != null) {
                return cached;
            }
            // 调用方为驱动类（第七个调用栈），通过其classloader获取logback文件
            LoggerContext loggerContext = new LoggerContext();
            ClassLoader classLoader = LOADER_MAP.get(className);
            URL confFile = classLoader.getResource("logback.xml");
            if (confFile == null) {
                log.warn("未找到 {} logback配置文件，使用网关日志配置", className);
                // A driver without its own logback.xml is configured from logback-driver.xml on
                // the system class path.
                confFile = ClassLoader.getSystemClassLoader().getResource("logback-driver.xml");
            }
            try {
                final String[] split = StringUtils.split(className, '.');
                // driverName is the simple class name, so a.b.FooDriver gives FooDriver. It is set
                // before configuration so the file can use it as ${driverName}.
                loggerContext.putProperty("driverName", split[split.length-1]);
                new ContextInitializer(loggerContext).configureByResource(confFile);
            } catch (JoranException e) {
                // A configuration error is only logged, and the context is still cached and
                // returned.
                log.error(e.getMessage());
            }
            // If another thread cached a context first, this one is stopped and the cached one
            // returned, so each class keeps only one context.
            LoggerContext existing = CONTEXT_MAP.putIfAbsent(className, loggerContext);
            if (existing != null) {
                loggerContext.stop();
                return existing;
            }
            return loggerContext;
        }
        return getDefaultLoggerContext();
    }

    @Override
    public LoggerContext getDefaultLoggerContext() {
        return this.defaultLoggerContext;
    }

    @Override
    public LoggerContext detachLoggerContext(String loggerContextName) {
        return this.defaultLoggerContext;
    }

    @Override
    public List<String> getContextNames() {
        return Collections.singletonList(this.defaultLoggerContext.getName());
    }

    @Override
    public LoggerContext getLoggerContext(String name) {
        // Only the default context can be found by name; any other name, a per-driver context's
        // included, gives null.
        return this.defaultLoggerContext.getName().equals(name) ? this.defaultLoggerContext : null;
    }
}

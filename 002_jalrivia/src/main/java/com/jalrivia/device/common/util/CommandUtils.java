/*
 * Runs an external command through Runtime.exec and turns the outcome into a CommandResult.
 * execute waits a bounded time, then destroys the process and fails if it has not exited.
 * Non-blank stderr makes the result a failure; otherwise it succeeds with trimmed stdout. The
 * short overloads fix the wait at two seconds with no environment override. getPid caches this
 * JVM's process id, and killProcessorById formats an OS-specific kill command for a given pid and
 * runs it through execute.
 */
package com.jalrivia.device.common.util;

import com.jalrivia.device.common.model.CommandResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 命令行工具类
 *
 */
public class CommandUtils {

    private static final Logger log = LoggerFactory.getLogger(CommandUtils.class);
    // 杀进程命令行
    private static final String KILL_CMD_FORMAT = System.getProperty("os.name").toLowerCase().contains("windows") ? "taskkill /pid %d -t -f" : "kill %d";

    /**
     * Null until the first getPid call computes it.
     */
    private static Integer pid;

    public static CommandResult<String> execute(String command) {
        // The default wait is 2 seconds; output is read afterwards only if the process has
        // exited.
        return execute(command, null, null, 2, TimeUnit.SECONDS);
    }

    public static CommandResult<String> execute(String command, File workdir) {
        return execute(command, null, workdir, 2, TimeUnit.SECONDS);
    }

    /**
     * Runtime.exec splits the command string on whitespace, so quoted arguments are not kept
     * together. A null envp inherits this process's environment, and a null workdir uses the
     * current directory.
     */
    public static CommandResult<String> execute(String command, String[] envp, File workdir, long timeout, TimeUnit timeUnit) {
        Objects.requireNonNull(command);
        CommandResult<String> result;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command, envp, workdir);
        } catch (IOException e) {
            // A command that cannot be started, such as an unknown program, becomes a failed
            // result instead of an exception.
            log.error("不支持的命令", e);
            result = CommandResult.fail(e.getMessage());
            return result;
        }

        boolean exited;
        try {
            // Interruption while waiting is rethrown as an unchecked exception rather than
            // reported as a failed result.
            exited = process.waitFor(timeout, timeUnit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // A timeout is logged, the process is destroyed, and the result is a failure.
        if (!exited) {
            log.warn("子进程未在指定时间内退出");
            process.destroy();
            return CommandResult.fail("子进程未在指定时间内退出");
        }

        result = null;
        try (InputStream errorStream = process.getErrorStream()) {
            // The process has exited, so available() counts all that it wrote to stderr.
            int available = errorStream.available();
            // Any non-blank stderr makes the whole call fail, even if stdout was also written; a
            // process that prints only a warning to stderr yields fail with that warning text.
            if (available > 0) {
                byte[] bytes = IOUtils.readFully(errorStream, available);
                String error = new String(bytes, Charset.defaultCharset());
                if (StringUtils.isNotBlank(error)) {
                    result = CommandResult.fail(error.trim());
                }
            }
        } catch (IOException e) {
            result = CommandResult.fail(e.getMessage());
        }

        // On this path stdout is never read.
        if (result != null) {
            process.destroy();
            return result;
        }

        result = null;
        try (InputStream inputStream = process.getInputStream()) {
            // Stdout is likewise read whole; no output gives a success with an empty string.
            byte[] bytes = IOUtils.readFully(inputStream, inputStream.available());
            String fallback = new String(bytes, Charset.defaultCharset());
            result = CommandResult.success(fallback.trim());
        } catch (IOException e) {
            result = CommandResult.fail(e.getMessage());
        }

        return result;
    }

    /**
     * 获取本进程PID
     *
     * @return pid
     */
    public static Integer getPid() {
        // Double-checked locking, so the runtime name is parsed at most once under the class lock.
        if (pid == null) {
            synchronized (CommandUtils.class) {
                if (pid == null) {
                    String jvmName = ManagementFactory.getRuntimeMXBean().getName();
                    // The runtime name is split at '@' and its first part parsed, so "12345@host"
                    // gives 12345. A name without a numeric prefix makes Integer.valueOf throw
                    // NumberFormatException.
                    pid = Integer.valueOf(jvmName.split("@")[0]);
                }
            }
        }

        return pid;
    }


    /**
     * 通过进程pid结束进程
     *
     * @param pid 进程编号
     */
    public static CommandResult<String> killProcessorById(Integer pid) {
        Objects.requireNonNull(pid);

        // On Windows, taskkill /t also ends child processes and /f forces termination; elsewhere
        // plain kill sends the default SIGTERM. The two-second default wait applies, and silent
        // success yields an empty success string.
        return execute(String.format(KILL_CMD_FORMAT, pid));
    }

}

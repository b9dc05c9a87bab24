package com.jalrivia.os.gateway.utils;

import com.jalrivia.device.common.util.CommandUtils;

import org.apache.commons.lang3.StringUtils;

public class CommonUtils {

    public static boolean isWindows() {
        return StringUtils.containsIgnoreCase(System.getProperty("os.name"), "windows");
    }

    /**
     * Runs a command and returns its output, or the error text when it failed.
     */
    public static String execCmd(String cmd) {
        return String.valueOf(CommandUtils.execute(cmd).getDetail());
    }
}

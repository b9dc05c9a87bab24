package com.jalrivia.os.gateway.bridge.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class CommonUtil {

    /**
     * Runs cmd, whose arguments are joined with "##" (shell arguments may hold no spaces), in dir
     * (null: the working directory) and returns its output read in charset, trimmed; "" when it
     * cannot run. With waitFor the exit is awaited before returning.
     */
    public static String executeShell(String cmd, File dir, String charset, boolean waitFor) {
        try {
            Process process = new ProcessBuilder(cmd.split("##")).directory(dir).redirectErrorStream(true).start();
            String out;
            try (InputStream in = process.getInputStream()) {
                out = new String(in.readAllBytes(), Charset.forName(charset)).trim();
            }
            if (waitFor) {
                process.waitFor();
            }
            return out;
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    public static boolean strIsEmpty(String str) {
        return str == null || str.isEmpty();
    }
}

/*
 * Reads this library's Maven version from pom.properties inside the jar that holds VersionUtil,
 * and compares dotted three-part numeric versions. compareVersion validates both inputs with
 * checkVersion before comparing them part by part.
 */
package com.jalrivia.os.driver.core.utils;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

/**
 * @description:jar包版本号工具类
 */
@Slf4j
public class VersionUtil {
    /**
     * Together these two values form the META-INF/maven path to pom.properties.
     */
    static final String groupId = "com.jalrivia.os";
    static final String artifactId = "isc-driver-core";

    /**
     * 获取core的maven版本号
     *
     * @return 版本号，获取失败时为null
     */
    public static String getCoreMavenVersion() {

        InputStream inputStream = null;
        try {
            // Example: a location of file:/x/app.jar!/BOOT-INF/classes!/ becomes
            // file:/x/app.jar!/, which gives jar:file:/x/app.jar!/META-INF/maven/... When run from
            // a plain classes directory the jar URL fails, and null is returned.
            String jarPath = VersionUtil.class.getProtectionDomain().getCodeSource().getLocation().getFile();
            jarPath = URLDecoder.decode(jarPath, "UTF-8");
            jarPath = jarPath.replace("BOOT-INF/classes!/", "");
            String path = "jar:" + jarPath + "META-INF/maven/" + groupId + "/" + artifactId + "/" + "pom.properties";
            URL url = new URL(path);
            inputStream = url.openStream();
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties.getProperty("version");
        } catch (Exception e) {
            log.error("获取失败", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                log.error("关闭流异常", e);
            }
        }
        return null;
    }


    /**
     * 版本号比较大小
     *
     * @param version1 版本号
     * @param version2 版本号
     * @return 比较结果
     * 0：相等
     * 1：version1大于version2
     * -1：version1小于version2
     */
    public static int compareVersion(String version1, String version2) {

        // Pattern.matches must match the whole string, so exactly three numeric parts pass and
        // "1.2" or "1.2.3-SNAPSHOT" throw. That is why the loop can index parts2 by parts1's
        // length.
        if (!checkVersion(version1)) {
            log.error("version1版本格式异常");
            throw new IoTPException(ErrorCode.VERSION_ILLEGAL, version1);
        }
        if (!checkVersion(version2)) {
            log.error("version2版本格式异常");
            throw new IoTPException(ErrorCode.VERSION_ILLEGAL, version2);
        }
        // Parts are compared as numbers from left to right, so 1.10.0 is greater than 1.9.0.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < parts1.length; i++) {
            // Example: 21.30.1 against 21.29.21 ties on 21, then 30 > 29 gives 1. A part longer
            // than a long can hold makes parseLong throw.
            int result = Long.compare(Long.parseLong(parts1[i]), Long.parseLong(parts2[i]));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }


    public static boolean checkVersion(String version) {

        return Pattern.matches("^\\d+\\.\\d+\\.\\d+", version);

    }


    /**
     * Prints -1, 1 and 1.
     */
    public static void main(String[] args) {
        System.out.println(compareVersion("0.29.24", "21.29.21"));
        System.out.println(compareVersion("21.29.24", "21.29.21"));
        System.out.println(compareVersion("21.30.1", "21.29.21"));

    }
}

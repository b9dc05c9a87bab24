/*
 * Reads and updates Java properties files as UTF-8 text, turning their contents into plain String
 * maps. Every read loads the whole file. Every write loads the file, merges in new keys or values,
 * and rewrites it in full through Properties.store, so original comments and key order are not
 * kept. Each IOException is logged and rethrown as IoTPException with DRIVER_PROPERTIES_WRONG.
 */
package com.jalrivia.os.core.util;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesUtil {

    private static final Logger log = LoggerFactory.getLogger(PropertiesUtil.class);

    /**
     * Loads the whole file on every call, and a missing key gives null. A missing or unreadable
     * file throws instead of returning null.
     */
    public static String getValue(String filePath, String key) {
        Map<String, String> values = getAllValue(filePath);
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return null;
    }

    /**
     * The buffered stream is handed to the InputStream overload, which closes it when done.
     */
    public static Map<String, String> getAllValue(String filePath) {
        try (FileInputStream inputStream = new FileInputStream(new File(filePath))) {
            return getAllValue(new BufferedInputStream(inputStream));
        } catch (IOException e) {
            log.error("读取配置文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.DRIVER_PROPERTIES_WRONG);
        }

    }


    /**
     * Takes ownership of the stream and closes it. The Properties object has no defaults, so the
     * map holds just the file's entries; when a key appears twice in the file, the later line
     * wins.
     */
    public static Map<String, String> getAllValue(InputStream inputStream) {
        Map<String, String> map = new HashMap<>(16);
        Properties properties = new Properties();
        try (InputStream in = inputStream) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            Enumeration<?> enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String value = properties.getProperty(key);
                map.put(key, value);
            }
        } catch (IOException e) {
            log.error("读取配置文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.DRIVER_PROPERTIES_WRONG);
        }
        return map;
    }

    /**
     * The file must already exist. It is read fully and closed before being reopened for writing,
     * because FileOutputStream empties the file on open. store first writes an empty comment line
     * and a timestamp line.
     */
    public static void setValueAndStore(String filePath, String key, String value) {
        Properties properties = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(filePath)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            if (properties.containsKey(key)) {
                properties.setProperty(key, value);
            } else {
                properties.put(key, value);
            }
            try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
                properties.store(out, "");
            }
        } catch (IOException e) {
            log.error("读取配置文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.DRIVER_PROPERTIES_WRONG);
        }
    }

    /**
     * Works like setValueAndStore for many keys, with one read and one write. A null key or value
     * in map makes Properties throw NullPointerException, which is not caught here.
     */
    public static void setValuesAndStore(String filePath, Map<String, String> map) {
        Properties properties = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(filePath)) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (properties.containsKey(entry.getKey())) {
                    properties.setProperty(entry.getKey(), entry.getValue());
                } else {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
                properties.store(out, "");
            }
        } catch (IOException e) {
            log.error("读取配置文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.DRIVER_PROPERTIES_WRONG);
        }
    }



}

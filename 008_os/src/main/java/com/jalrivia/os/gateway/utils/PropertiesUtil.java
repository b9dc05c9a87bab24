/*
 * Loads Java properties files into plain string maps, decoding them as UTF-8. The path overload
 * opens the file and passes it to the stream overload, which loads a Properties object, copies
 * every key and closes the stream. getValue reloads the whole file on every call. Any IOException
 * is logged and reported as IoTPException DRIVER_PROPERTIES_WRONG.
 */
package com.jalrivia.os.gateway.utils;

import cn.hutool.core.io.IoUtil;

import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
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
     * 获取配置文件中某一个key的值
     */
    public static String getValue(String file, String key) {
        Map<String, String> allValue = getAllValue(file);
        // Returns null for an absent key.
        if (allValue.containsKey(key)) {
            return allValue.get(key);
        }
        return null;
    }

    /**
     * 获取文件中所有的key的值
     */
    public static Map<String, String> getAllValue(String file) {
        // The stream overload closes the buffered wrapper in its finally block, and
        // try-with-resources then closes the underlying file stream again.
        try (FileInputStream inputStream = new FileInputStream(new File(file))) {
            return getAllValue(new BufferedInputStream(inputStream));
        } catch (IOException e) {
            log.error("读取配置文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.DRIVER_PROPERTIES_WRONG);
        }
    }

    /**
     * 读取inputstream中的键值对
     */
    public static Map<String, String> getAllValue(InputStream in) {
        Map<String, String> map = new HashMap<>(16);
        Properties prop = new Properties();
        try {
            // Reading through a UTF-8 reader replaces the ISO-8859-1 decoding that
            // Properties.load(InputStream) would use, so non-Latin values are kept intact.
            prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));//文件中文乱码问题
            for (Enumeration<?> en = prop.propertyNames(); en.hasMoreElements(); ) {
                String key = (String) en.nextElement();
                String value = prop.getProperty(key);
                map.put(key, value);
            }
            return map;
        } catch (IOException e) {
            log.error("读取配置文件失败 - {}", e.getMessage(), e);
            throw new IoTPException(ErrorCode.DRIVER_PROPERTIES_WRONG);
        } finally {
            // The caller's stream is closed on success as well as on failure, so it cannot be
            // reused afterwards.
            IoUtil.close(in);
        }
    }
}

/*
 * Reads the front-end version from the "version" field of public/package.json on the classpath. It
 * returns null when the resource is absent or cannot be read, and the stream is closed in every
 * case.
 */
package com.jalrivia.os.gateway.utils;

import cn.hutool.core.io.IoUtil;

import com.jalrivia.device.common.util.JsonMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取网关版本信息
 */
public class VersionUtil {
    private static final Logger log = LoggerFactory.getLogger(VersionUtil.class);
    static final String groupId = "com.jalrivia.os";
    static final String artifactId = "isc-driver-core";

    public static String geGatewayFrontVersion() {

        InputStream inputStream = null;
        try {
            // Lookup uses this class's loader, so the file must be packaged under "public/" in the
            // same classpath.
            URL url = com.jalrivia.os.gateway.utils.VersionUtil.class.getClassLoader().getResource("public/package.json");
            if (url == null) {
                return null;
            }

            inputStream = url.openStream();
            String data = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
            Map<String, Object> map = JsonMapper.fromJsonToMap(data);
            // If "version" holds a non-string JSON value, this cast throws ClassCastException,
            // which is not caught here.
            return (String) map.get("version");
        } catch (IOException e) {
            log.error("执行重装数据库失败", e);
            return null;
        } finally {
            IoUtil.close(inputStream);
        }
    }
}

package com.jalrivia.boot.file.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stream helpers for downloads. Both read the given stream to its end and close it, so the HTTP
 * response it came from can be released.
 */
public final class FileUtils {

    private static final Logger log = LoggerFactory.getLogger(FileUtils.class);

    private FileUtils() {
    }

    /**
     * 将流完整读入内存，返回可在响应关闭后读取的副本
     */
    public static InputStream copyInputSteam(InputStream ins) throws IOException {
        try (InputStream in = ins) {
            return new ByteArrayInputStream(in.readAllBytes());
        }
    }

    /**
     * 将流写入文件（覆盖已有文件），失败时返回 false
     */
    public static boolean saveToFile(InputStream ins, File file) {
        try (InputStream in = ins) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            log.error("保存文件失败: {}", file, e);
            return false;
        }
    }
}

/*
 * Thin static wrappers that delegate folder zipping and archive extraction to Hutool's ZipUtil.
 */
package com.jalrivia.os.gateway.utils;

import java.nio.charset.Charset;

/**
 * 压缩文件工具类
 *
 */
public class ZipUtil {

    public static void zip(String sourceFolder, String zipFilePath) {
        cn.hutool.core.util.ZipUtil.zip(sourceFolder, zipFilePath);
    }

    public static void unZip(String zipFilePath, String destDir) {
        cn.hutool.core.util.ZipUtil.unzip(zipFilePath, destDir);
    }

    /**
     * The charset is passed to Hutool's unzip for reading the archive.
     */
    public static void unZip(String zipFilePath, String destDir, Charset charset) {
        cn.hutool.core.util.ZipUtil.unzip(zipFilePath, destDir, charset);
    }
}

package com.jalrivia.os.core.util;

import cn.hutool.core.util.IdUtil;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 描述:    文件工具类
 *
 **/

public class IscFileUtil {
    /**
     * @param suffix : 文件后缀，例如 .txt
     * @return : 随机文件名称
     */
    public static String getRandomTempFile(String suffix) {
        // Builds a path only and does not create the file. The name is a dashless UUID plus the
        // suffix.
        String tempDir = System.getProperty("java.io.tmpdir");
        return tempDir + File.separator + IdUtil.fastSimpleUUID() + suffix;
    }

    /**
     * @param zipOutputStream : 压缩文件输出流
     * @param data            : 数据流
     * @param zipEntry        : 压缩文件实体
     */
    public static void putZipEntry(ZipOutputStream zipOutputStream, byte[] data, ZipEntry zipEntry) throws IOException {
        // Writes and closes one entry. The stream stays open so more entries can follow.
        zipOutputStream.putNextEntry(zipEntry);
        zipOutputStream.write(data);
        zipOutputStream.closeEntry();
    }
}
